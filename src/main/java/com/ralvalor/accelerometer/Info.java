/*
 * Builds a scrolling screen, entirely in code with no layout resource, that reports which of ten
 * hardware sensor types the device has. For each type that is present, it also shows the default
 * sensor's name, vendor, version, resolution, maximum range and power. onCreate creates the window
 * structure and the container sensor_linear_layout, then calls addSensorViews. That method queries
 * the SensorManager once per type and appends a header row plus up to six detail lines to the
 * container. The types appear in a fixed order from accelerometer to proximity, separated by blank
 * spacer lines. Sensors are only read for their static properties and no listener is registered,
 * so the lifecycle overrides do nothing beyond their superclass calls.
 */
package com.ralvalor.accelerometer;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * Activity whose state lives in public fields. The text size fields must be set before
 * addSensorViews runs, because every view it builds reads them at creation time.
 */
public class Info extends Activity {
	/**
	 * Vertical container that receives every sensor row. It is created in onCreate before
	 * addSensorViews fills it, and is then placed as the single child of the ScrollView.
	 */
	public LinearLayout sensor_linear_layout;
	/**
	 * Obtained at the start of addSensorViews rather than in onCreate, and used for every
	 * getSensorList and getDefaultSensor call in that method.
	 */
	public SensorManager sensorManager ;
	/**
	 * One field per sensor type. Each is assigned only when its type's list is non-empty, so on a
	 * device lacking that type the field stays null after addSensorViews returns.
	 */
	public Sensor pressure_sensor, accelerometer, linear_accelerometer, gravity_sensor, gyroscope, magnetic_field_sensor, temperature_sensor, humidity_sensor, light_sensor, proximity_sensor ;	
	public TextView titleText ;
	/**
	 * Sizes in scaled pixels, as TextView.setTextSize(float) interprets a bare number.
	 * title_text_size styles each header label and status; detail_text_size styles the property
	 * lines and the spacers.
	 */
	public int detail_text_size, title_text_size ;
	
	/**
	 * Scratch values overwritten by every detected sensor in turn. After addSensorViews finishes,
	 * they hold the properties of the last type that was detected, which is not necessarily the
	 * accelerometer.
	 */
	public String name, vendor ;
	public int version ;
	
	/**
	 * Float readings copied from the current sensor just before each is turned into text with
	 * String.valueOf.
	 */
	public float resolution, maxRange, power ;
		
    /**
     * Builds the whole view tree once per activity creation. The order of steps matters: the
     * window feature request and the text sizes must be in place before the content is built and
     * installed.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {        
    	// The title-bar request that follows has to come before setContentView at the end of this
    	// method. Android refuses window feature requests once content has been added.
    	super.onCreate(savedInstanceState);
    	
		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Text Size
		detail_text_size = 15 ;
		// Both sizes are assigned here, ahead of the addSensorViews call. Views built while these
		// fields were still at their default of 0 would get zero-size text.
		title_text_size = 18 ;
		
		// Main linear layout
		LinearLayout main_linear_layout = new LinearLayout(this);
		// The outer column stacks the fixed title above the scroll area, so the title stays put
		// while the sensor list scrolls beneath it.
		main_linear_layout.setOrientation(LinearLayout.VERTICAL);
		// Black background, against which the light text colours used throughout this class are
		// set.
		main_linear_layout.setBackgroundColor(Color.BLACK) ;
		
		// Set ScrollView
		ScrollView scrollView = new ScrollView(this);
		
		// Set Linear Layout to add Sensor Textviews
		sensor_linear_layout = new LinearLayout(this);
		// Vertical, so each header row, detail line and spacer lands below the previous one. A
		// ScrollView accepts only one direct child, which is why every sensor view goes into this
		// single layout instead.
		sensor_linear_layout.setOrientation(LinearLayout.VERTICAL);
		
		// Sensor Info = Title
	    titleText = new TextView(this) ;
	    // The leading space offsets the title slightly from the left edge, matching the leading
	    // spaces used in every header and detail label.
	    titleText.setText(" Sensor Info") ;
	    // 25 sp, larger than the 18 sp headers and the 15 sp details, giving three visual levels
	    // of text.
	    titleText.setTextSize(25.0F) ;
	    // Near-white colour for the page title, set apart from the amber used for sensor headers.
	    titleText.setTextColor(Color.rgb(255, 250, 250));
	
		// Fills sensor_linear_layout before it is attached to the ScrollView. The call relies on
		// sensor_linear_layout already existing and on the text sizes set above; a null container
		// here would throw on the first addView.
		addSensorViews() ;
	
		// The filled column becomes the ScrollView's only child; adding a second view directly to
		// the ScrollView would throw.
		scrollView.addView(sensor_linear_layout);
		
		// Add Title and ScrollView Sensor Textviews
	    main_linear_layout.addView(titleText) ;
	    // Added after the title, so in the vertical outer layout the scrollable list sits beneath
	    // the fixed heading.
	    main_linear_layout.addView(scrollView) ;
	    
	    // Installs the finished tree as the window content; window features can no longer be
	    // requested after this point.
	    setContentView(main_linear_layout);   
	                        
    }
    
    /**
     * Nothing needs releasing on pause because this activity holds no sensor listeners, so only
     * the superclass call is made. Being final, the method cannot be overridden by a subclass.
     */
    @Override
    public final void onPause() {
    	super.onPause();
    }

    /**
     * Mirrors onPause: there is no listener to register again, so only the superclass call runs.
     */
    @Override
    public final void onResume() {
    	super.onResume();
    		
    }
	
    /**
     * Appends one block per sensor type in this order: accelerometer, linear acceleration,
     * gravity, gyroscope, magnetic field, ambient temperature, relative humidity, pressure, light,
     * proximity. Each block is a horizontal header with a label and a Detected or Not Detected
     * status. Only when the type is present, six property lines from getDefaultSensor follow. A
     * spacer follows every block except the last. Nothing clears the container first, so a second
     * call would append a second full copy.
     */
    public final void addSensorViews() {	
	        	    
	    // Reused for every header label, status and spacer. Each use creates a fresh TextView,
	    // because a view can have only one parent and adding the same instance again would throw.
	    TextView text ;
	    // getSystemService returns Object, hence the cast. The manager is kept in a field, but
	    // within this class it is only used inside this method.
	    sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);	    	    
	   
	    // =========================================================================================================
	    // Accelerometer
	    // =========================================================================================================
	    
	    LinearLayout linear_layout_row_0 = new LinearLayout(this);
	    // Horizontal, so the label and its status share one line, for example " Accelerometer:
	    // Detected".
	    linear_layout_row_0.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text = new TextView(this) ;
	    text.setText(" Accelerometer:  ");
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_0.addView(text);
	    
	    // Presence test for this type. An empty list means no accelerometer is reported, and only
	    // the Not Detected branch runs. A non-empty list leads to getDefaultSensor, which picks
	    // one sensor, so when several accelerometers exist only that one's properties are shown.
	    List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
	    
	    // In both branches the header row is added to sensor_linear_layout before any detail line,
	    // so the header always starts its block.
	    if(deviceSensors.size() == 0) {
	    	text  = new TextView(this) ;
	        text.setText("Not Detected") ;
	        // Dim grey status for a missing sensor. The detected branch uses near white instead,
	        // so present sensors stand out in the list.
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_0.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_0); 
	    } else {
	    	text  = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_0.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_0);
	        
	        // The chosen default sensor is also kept in the accelerometer field after this method
	        // returns.
	        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        
	        // Each property goes through the same steps: read it into the shared field, make a
	        // TextView with a two-space indented label, style it at detail size in blue, then
	        // append it under the header.
	        name = accelerometer.getName();        
	        TextView accel_name = new TextView(this) ;
	        accel_name.setText("  Name = " + name);
	        accel_name.setTextColor(Color.rgb(2, 150, 250));
	        accel_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(accel_name);        
	        
	        vendor = accelerometer.getVendor();
	        TextView accel_vendor = new TextView(this) ;
	        accel_vendor.setText("  Vendor = " + vendor);
	        accel_vendor.setTextColor(Color.rgb(2, 150, 250));
	        accel_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(accel_vendor);
	        
	        version = accelerometer.getVersion();
	        TextView accel_version = new TextView(this) ;
	        // String.valueOf turns the int version into text, so a version of 1 prints as "
	        // Version = 1".
	        accel_version.setText("  Version = " + String.valueOf(version));
	        accel_version.setTextColor(Color.rgb(2, 150, 250));
	        accel_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(accel_version);        
	        
	        resolution = accelerometer.getResolution();
	        TextView accel_resolution = new TextView(this) ;
	        accel_resolution.setText("  Resolution = " + String.valueOf(resolution) + " m/s\u00B2");
	        accel_resolution.setTextColor(Color.rgb(2, 150, 250));
	        accel_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(accel_resolution);        
	        
	        maxRange = accelerometer.getMaximumRange();
	        TextView accel_max_range = new TextView(this) ;
	        // Uses the same unit suffix as the resolution line. For example, a maximum range of
	        // 19.6133 prints as "  Max Range = 19.6133 m/s²".
	        accel_max_range.setText("  Max Range = " + String.valueOf(maxRange) + " m/s\u00B2");
	        accel_max_range.setTextColor(Color.rgb(2, 150, 250));
	        accel_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(accel_max_range) ; 
	        
	        power = accelerometer.getPower();
	        TextView accel_power = new TextView(this);
	        // Every block in this method appends " mW" to power. Only the two acceleration blocks
	        // add a unit to resolution and range.
	        accel_power.setText("  Power = " + String.valueOf(power) + " mW");
	        accel_power.setTextColor(Color.rgb(2, 150, 250));
	        accel_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(accel_power);        
	    }
		    
	    // Blank spacer between blocks. It is added whether or not the sensor was detected, so
	    // spacing stays even down the list.
	    text  = new TextView(this);
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	    
         // =========================================================================================================
		 // Linear Accelerometer
		 // =========================================================================================================
	    
	    LinearLayout linear_layout_row_1 = new LinearLayout(this);
	    // Same header pattern as the accelerometer block, now for the linear acceleration type.
	    linear_layout_row_1.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text  = new TextView(this) ;
	    text.setText(" Linear Accelerometer:  ") ;
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_1.addView(text);
	    
	    // deviceSensors is reassigned here. The accelerometer list is no longer needed once its
	    // block has been built.
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
	    
	    // An empty list leaves linear_accelerometer null and shows Not Detected. Otherwise the
	    // header is added first and the details follow, exactly as above.
	    if(deviceSensors.size() == 0) {
	    	text  = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_1.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_1); 
	    } else {
	    	text  = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_1.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_1);
	        
	        // Only the default linear acceleration sensor is described, even if the list holds
	        // more than one.
	        linear_accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
	        
	        name = linear_accelerometer.getName();        
	        TextView linear_accel_name = new TextView(this) ;
	        linear_accel_name.setText("  Name = " + name);
	        linear_accel_name.setTextColor(Color.rgb(2, 150, 250));
	        linear_accel_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(linear_accel_name);        
	        
	        vendor = linear_accelerometer.getVendor();
	        TextView linear_accel_vendor = new TextView(this) ;
	        linear_accel_vendor.setText("  Vendor = " + vendor);
	        linear_accel_vendor.setTextColor(Color.rgb(2, 150, 250));
	        linear_accel_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(linear_accel_vendor);
	        
	        version = linear_accelerometer.getVersion();
	        TextView linear_accel_version = new TextView(this) ;
	        linear_accel_version.setText("  Version = " + String.valueOf(version));
	        linear_accel_version.setTextColor(Color.rgb(2, 150, 250));
	        linear_accel_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(linear_accel_version);        
	        
	        resolution = linear_accelerometer.getResolution();
	        TextView linear_accel_resolution = new TextView(this) ;
	        // Keeps the m/s² suffix used by the accelerometer block, since both report
	        // acceleration.
	        linear_accel_resolution.setText("  Resolution = " + String.valueOf(resolution) + " m/s\u00B2");
	        linear_accel_resolution.setTextColor(Color.rgb(2, 150, 250));
	        linear_accel_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(linear_accel_resolution);        
	        
	        maxRange = linear_accelerometer.getMaximumRange();
	        TextView linear_accel_max_range = new TextView(this) ;
	        linear_accel_max_range.setText("  Max Range = " + String.valueOf(maxRange) + " m/s\u00B2");
	        linear_accel_max_range.setTextColor(Color.rgb(2, 150, 250));
	        linear_accel_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(linear_accel_max_range) ; 
	        
	        power = linear_accelerometer.getPower();
	        TextView linear_accel_power = new TextView(this);
	        linear_accel_power.setText("  Power = " + String.valueOf(power) + " mW");
	        linear_accel_power.setTextColor(Color.rgb(2, 150, 250));
	        linear_accel_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(linear_accel_power);        
	    }
		    
	    // Spacer closing the linear acceleration block.
	    text  = new TextView(this);
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	    
        // =========================================================================================================
		// Gravity Sensor
		// =========================================================================================================
	    
	    LinearLayout linear_layout_row_2 = new LinearLayout(this);
	    // Header row for the gravity type, built the same way as the two rows above.
	    linear_layout_row_2.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text = new TextView(this) ;
	    text.setText(" Gravity Sensor:  ") ;
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_2.addView(text);
	    
	    // Gravity block. From here on, resolution and maximum range print with no unit suffix;
	    // only power keeps " mW".
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_GRAVITY);

	    if(deviceSensors.size() == 0) {
	    	text = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_2.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_2); 
	    } else {
	    	text  = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_2.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_2);
	        
	        // Default gravity sensor, stored in gravity_sensor and then read property by property.
	        gravity_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
	        
	        name = gravity_sensor.getName();        
	        TextView gravity_name = new TextView(this) ;
	        gravity_name.setText("  Name = " + name);
	        gravity_name.setTextColor(Color.rgb(2, 150, 250));
	        gravity_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gravity_name);        
	        
	        vendor = gravity_sensor.getVendor();
	        TextView gravity_vendor = new TextView(this) ;
	        gravity_vendor.setText("  Vendor = " + vendor);
	        gravity_vendor.setTextColor(Color.rgb(2, 150, 250));
	        gravity_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gravity_vendor);
	        
	        version = gravity_sensor.getVersion();
	        TextView gravity_version = new TextView(this) ;
	        gravity_version.setText("  Version = " + String.valueOf(version));
	        gravity_version.setTextColor(Color.rgb(2, 150, 250));
	        gravity_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gravity_version);        
	        
	        resolution = gravity_sensor.getResolution();
	        TextView gravity_resolution = new TextView(this) ;
	        // No unit is appended here, so a resolution of 0.5 prints simply as "  Resolution =
	        // 0.5".
	        gravity_resolution.setText("  Resolution = " + String.valueOf(resolution));
	        gravity_resolution.setTextColor(Color.rgb(2, 150, 250));
	        gravity_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gravity_resolution);        
	        
	        maxRange = gravity_sensor.getMaximumRange();
	        TextView gravity_max_range = new TextView(this) ;
	        gravity_max_range.setText("  Max Range = " + String.valueOf(maxRange));
	        gravity_max_range.setTextColor(Color.rgb(2, 150, 250));
	        gravity_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gravity_max_range) ; 
	        
	        power = gravity_sensor.getPower();
	        TextView gravity_power = new TextView(this);
	        gravity_power.setText("  Power = " + String.valueOf(power) + " mW");
	        gravity_power.setTextColor(Color.rgb(2, 150, 250));
	        gravity_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gravity_power);        
	    }
		    
	    // Spacer closing the gravity block.
	    text  = new TextView(this) ;
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	    
        // =========================================================================================================
		// Gyroscope
		// =========================================================================================================
	    
	    LinearLayout linear_layout_row_3 = new LinearLayout(this);
	    // Header row for the gyroscope, laid out like every other header.
	    linear_layout_row_3.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text = new TextView(this) ;
	    text.setText(" Gyroscope:  ");
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_3.addView(text);
	    
	    // Gyroscope block. An empty list leaves the gyroscope field null; a non-empty one leads to
	    // the default gyroscope's six property lines.
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
	    
	    if(deviceSensors.size() == 0) {
	    	text = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_3.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_3); 
	    } else {
	    	text = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_3.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_3);
	        
	        // getDefaultSensor chooses the single gyroscope whose properties are listed below.
	        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
	        
	        name = gyroscope.getName();        
	        TextView gyroscope_name = new TextView(this) ;
	        gyroscope_name.setText("  Name = " + name);
	        gyroscope_name.setTextColor(Color.rgb(2, 150, 250));
	        gyroscope_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gyroscope_name);        
	        
	        vendor = gyroscope.getVendor();
	        TextView gyroscope_vendor = new TextView(this) ;
	        gyroscope_vendor.setText("  Vendor = " + vendor);
	        gyroscope_vendor.setTextColor(Color.rgb(2, 150, 250));
	        gyroscope_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gyroscope_vendor);
	        
	        version = gyroscope.getVersion();
	        TextView gyroscope_version = new TextView(this) ;
	        gyroscope_version.setText("  Version = " + String.valueOf(version));
	        gyroscope_version.setTextColor(Color.rgb(2, 150, 250));
	        gyroscope_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gyroscope_version);        
	        
	        resolution = gyroscope.getResolution();
	        TextView gyroscope_resolution = new TextView(this) ;
	        // Gyroscope resolution and range print as bare numbers with no unit.
	        gyroscope_resolution.setText("  Resolution = " + String.valueOf(resolution));
	        gyroscope_resolution.setTextColor(Color.rgb(2, 150, 250));
	        gyroscope_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gyroscope_resolution);        
	        
	        maxRange = gyroscope.getMaximumRange();
	        TextView gyroscope_max_range = new TextView(this) ;
	        gyroscope_max_range.setText("  Max Range = " + String.valueOf(maxRange));
	        gyroscope_max_range.setTextColor(Color.rgb(2, 150, 250));
	        gyroscope_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gyroscope_max_range) ; 
	        
	        power = gyroscope.getPower();
	        TextView gyroscope_power = new TextView(this);
	        gyroscope_power.setText("  Power = " + String.valueOf(power) + " mW");
	        gyroscope_power.setTextColor(Color.rgb(2, 150, 250));
	        gyroscope_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(gyroscope_power);        
	    }
		    
	    // Spacer closing the gyroscope block. A second, empty source line follows it, but only
	    // this one TextView is added.
	    text  = new TextView(this) ;
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	    
	    
        // =========================================================================================================
		// Magnetic Field Sensor
		// =========================================================================================================
	    
	    LinearLayout linear_layout_row_4 = new LinearLayout(this);
	    // Header row for the magnetic field sensor.
	    linear_layout_row_4.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text = new TextView(this) ;
	    text.setText(" Magnetic Field Sensor:  ") ;
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_4.addView(text);
	    
	    // Magnetic field block. It follows the same detect-then-describe pattern, with the header
	    // added before any detail line.
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
	    
	    if(deviceSensors.size() == 0) {
	    	text = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_4.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_4); 
	    } else {
	    	text = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_4.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_4);
	        		 

		 // Default magnetic field sensor; its properties overwrite the shared name, vendor and
		 // numeric fields once more.
		 magnetic_field_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	        
	        name = magnetic_field_sensor.getName();        
	        TextView magnetic_field_name = new TextView(this) ;
	        magnetic_field_name.setText("  Name = " + name);
	        magnetic_field_name.setTextColor(Color.rgb(2, 150, 250));
	        magnetic_field_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(magnetic_field_name);        
	        
	        vendor = magnetic_field_sensor.getVendor();
	        TextView magnetic_field_vendor = new TextView(this) ;
	        magnetic_field_vendor.setText("  Vendor = " + vendor);
	        magnetic_field_vendor.setTextColor(Color.rgb(2, 150, 250));
	        magnetic_field_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(magnetic_field_vendor);
	        
	        version = magnetic_field_sensor.getVersion();
	        TextView magnetic_field_version = new TextView(this) ;
	        magnetic_field_version.setText("  Version = " + String.valueOf(version));
	        magnetic_field_version.setTextColor(Color.rgb(2, 150, 250));
	        magnetic_field_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(magnetic_field_version);        
	        
	        resolution = magnetic_field_sensor.getResolution();
	        TextView magnetic_field_resolution = new TextView(this) ;
	        // Magnetic field resolution and range are shown without a unit.
	        magnetic_field_resolution.setText("  Resolution = " + String.valueOf(resolution));
	        magnetic_field_resolution.setTextColor(Color.rgb(2, 150, 250));
	        magnetic_field_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(magnetic_field_resolution);        
	        
	        maxRange = magnetic_field_sensor.getMaximumRange();
	        TextView magnetic_field_max_range = new TextView(this) ;
	        magnetic_field_max_range.setText("  Max Range = " + String.valueOf(maxRange));
	        magnetic_field_max_range.setTextColor(Color.rgb(2, 150, 250));
	        magnetic_field_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(magnetic_field_max_range) ; 
	        
	        power = magnetic_field_sensor.getPower();
	        TextView magnetic_field_power = new TextView(this);
	        magnetic_field_power.setText("  Power = " + String.valueOf(power) + " mW");
	        magnetic_field_power.setTextColor(Color.rgb(2, 150, 250));
	        magnetic_field_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(magnetic_field_power);        
	    }
		    
	    // Spacer closing the magnetic field block.
	    text  = new TextView(this);
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	        
        // =========================================================================================================
		// Temperature Sensor
		// =========================================================================================================
	    
	    LinearLayout linear_layout_row_5 = new LinearLayout(this);
	    // Header row for the temperature block.
	    linear_layout_row_5.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text  = new TextView(this) ;
	    text.setText(" Temperature Sensor:  ") ;
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_5.addView(text);
	    
	    // Only the ambient temperature type is queried; Sensor.TYPE_TEMPERATURE is not checked. A
	    // sensor reported solely under that other type therefore shows as Not Detected here.
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_AMBIENT_TEMPERATURE);
	    
	    if(deviceSensors.size() == 0) {
	    	text = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_5.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_5); 
	    } else {
	    	text  = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_5.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_5);
	        
	        // Default ambient temperature sensor, described by the same six lines as the other
	        // types.
	        temperature_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
	        
	        name = temperature_sensor.getName();        
	        TextView temperature_name = new TextView(this) ;
	        temperature_name.setText("  Name = " + name);
	        temperature_name.setTextColor(Color.rgb(2, 150, 250));
	        temperature_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(temperature_name);        
	        
	        vendor = temperature_sensor.getVendor();
	        TextView temperature_vendor = new TextView(this) ;
	        temperature_vendor.setText("  Vendor = " + vendor);
	        temperature_vendor.setTextColor(Color.rgb(2, 150, 250));
	        temperature_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(temperature_vendor);
	        
	        version = temperature_sensor.getVersion();
	        TextView temperature_version = new TextView(this) ;
	        temperature_version.setText("  Version = " + String.valueOf(version));
	        temperature_version.setTextColor(Color.rgb(2, 150, 250));
	        temperature_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(temperature_version);        
	        
	        resolution = temperature_sensor.getResolution();
	        TextView temperature_resolution = new TextView(this) ;
	        // Temperature resolution and range print with no unit.
	        temperature_resolution.setText("  Resolution = " + String.valueOf(resolution));
	        temperature_resolution.setTextColor(Color.rgb(2, 150, 250));
	        temperature_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(temperature_resolution);        
	        
	        maxRange = temperature_sensor.getMaximumRange();
	        TextView temperature_max_range = new TextView(this) ;
	        temperature_max_range.setText("  Max Range = " + String.valueOf(maxRange));
	        temperature_max_range.setTextColor(Color.rgb(2, 150, 250));
	        temperature_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(temperature_max_range) ; 
	        
	        power = temperature_sensor.getPower();
	        TextView temperature_power = new TextView(this);
	        temperature_power.setText("  Power = " + String.valueOf(power) + " mW");
	        temperature_power.setTextColor(Color.rgb(2, 150, 250));
	        temperature_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(temperature_power);        
	    }
		    
	    // Spacer closing the temperature block.
	    text  = new TextView(this) ;
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	    
        // =========================================================================================================
		// Humidity Sensor
		// =========================================================================================================
	    
	    LinearLayout linear_layout_row_6 = new LinearLayout(this);
	    // Header row for the humidity block.
	    linear_layout_row_6.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text = new TextView(this) ;
	    text.setText(" Humidity Sensor:  ") ;
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_6.addView(text);
	    
	    // Relative humidity block. With no such sensor, only the header and the grey status
	    // appear, followed by the spacer.
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_RELATIVE_HUMIDITY);
	    
	    if(deviceSensors.size() == 0) {
	    	text = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_6.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_6); 
	    } else {
	    	text = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_6.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_6);
	        
	        // Default relative humidity sensor, stored in humidity_sensor.
	        humidity_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
	        
	        name = humidity_sensor.getName();        
	        TextView humidity_name = new TextView(this) ;
	        humidity_name.setText("  Name = " + name);
	        humidity_name.setTextColor(Color.rgb(2, 150, 250));
	        humidity_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(humidity_name);        
	        
	        vendor = humidity_sensor.getVendor();
	        TextView humidity_vendor = new TextView(this) ;
	        humidity_vendor.setText("  Vendor = " + vendor);
	        humidity_vendor.setTextColor(Color.rgb(2, 150, 250));
	        humidity_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(humidity_vendor);
	        
	        version = humidity_sensor.getVersion();
	        TextView humidity_version = new TextView(this) ;
	        humidity_version.setText("  Version = " + String.valueOf(version));
	        humidity_version.setTextColor(Color.rgb(2, 150, 250));
	        humidity_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(humidity_version);        
	        
	        resolution = humidity_sensor.getResolution();
	        TextView humidity_resolution = new TextView(this) ;
	        // Humidity resolution and range print as bare numbers.
	        humidity_resolution.setText("  Resolution = " + String.valueOf(resolution));
	        humidity_resolution.setTextColor(Color.rgb(2, 150, 250));
	        humidity_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(humidity_resolution);        
	        
	        maxRange = humidity_sensor.getMaximumRange();
	        TextView humidity_max_range = new TextView(this) ;
	        humidity_max_range.setText("  Max Range = " + String.valueOf(maxRange));
	        humidity_max_range.setTextColor(Color.rgb(2, 150, 250));
	        humidity_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(humidity_max_range) ; 
	        
	        power = humidity_sensor.getPower();
	        TextView humidity_power = new TextView(this);
	        humidity_power.setText("  Power = " + String.valueOf(power) + " mW");
	        humidity_power.setTextColor(Color.rgb(2, 150, 250));
	        humidity_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(humidity_power);        
	    }
		    
	    // Spacer closing the humidity block.
	    text  = new TextView(this) ;
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	    
        // =========================================================================================================
		// Pressure Sensor
		// =========================================================================================================
	    
	    LinearLayout linear_layout_row_7 = new LinearLayout(this);
	    // Header row for the pressure block.
	    linear_layout_row_7.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text  = new TextView(this) ;
	    text.setText(" Pressure Sensor:  ") ;
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_7.addView(text);
	    
	    // Pressure block, built with the same detection test and six property lines.
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_PRESSURE);
	    
	    if(deviceSensors.size() == 0) {
	    	text  = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_7.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_7); 
	    } else {
	    	text  = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_7.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_7);
	        
	        // Default pressure sensor, stored in pressure_sensor.
	        pressure_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
	        
	        name = pressure_sensor.getName();        
	        TextView pressure_name = new TextView(this) ;
	        pressure_name.setText("  Name = " + name);
	        pressure_name.setTextColor(Color.rgb(2, 150, 250));
	        pressure_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(pressure_name);        
	        
	        vendor = pressure_sensor.getVendor();
	        TextView pressure_vendor = new TextView(this) ;
	        pressure_vendor.setText("  Vendor = " + vendor);
	        pressure_vendor.setTextColor(Color.rgb(2, 150, 250));
	        pressure_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(pressure_vendor);
	        
	        version = pressure_sensor.getVersion();
	        TextView pressure_version = new TextView(this) ;
	        pressure_version.setText("  Version = " + String.valueOf(version));
	        pressure_version.setTextColor(Color.rgb(2, 150, 250));
	        pressure_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(pressure_version);        
	        
	        resolution = pressure_sensor.getResolution();
	        TextView pressure_resolution = new TextView(this) ;
	        // Pressure resolution and range carry no unit; only the power line has one.
	        pressure_resolution.setText("  Resolution = " + String.valueOf(resolution));
	        pressure_resolution.setTextColor(Color.rgb(2, 150, 250));
	        pressure_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(pressure_resolution);        
	        
	        maxRange = pressure_sensor.getMaximumRange();
	        TextView pressure_max_range = new TextView(this) ;
	        pressure_max_range.setText("  Max Range = " + String.valueOf(maxRange));
	        pressure_max_range.setTextColor(Color.rgb(2, 150, 250));
	        pressure_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(pressure_max_range) ; 
	        
	        power = pressure_sensor.getPower();
	        TextView pressure_power = new TextView(this);
	        pressure_power.setText("  Power = " + String.valueOf(power) + " mW");
	        pressure_power.setTextColor(Color.rgb(2, 150, 250));
	        pressure_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(pressure_power);        
	    }
		    
	    // Spacer closing the pressure block.
	    text  = new TextView(this) ;
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	    
        // =========================================================================================================
		// Light Sensor
		// =========================================================================================================
	    
	    LinearLayout linear_layout_row_8 = new LinearLayout(this);
	    // Header row for the light sensor.
	    linear_layout_row_8.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text = new TextView(this) ;
	    text.setText(" Light Sensor:  ") ;
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_8.addView(text);
	    
	    // Light sensor block. Its detected branch has a blank line before adding the status, but
	    // it adds the same views in the same order as the other blocks.
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
	    
	    if(deviceSensors.size() == 0) {
	    	text = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_8.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_8); 
	    } else {
	    	text = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        
	        linear_layout_row_8.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_8);
	        
	        // Default light sensor, stored in light_sensor.
	        light_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
	        
	        name = light_sensor.getName();        
	        TextView light_name = new TextView(this) ;
	        light_name.setText("  Name = " + name);
	        light_name.setTextColor(Color.rgb(2, 150, 250));
	        light_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(light_name);        
	        
	        vendor = light_sensor.getVendor();
	        TextView light_vendor = new TextView(this) ;
	        light_vendor.setText("  Vendor = " + vendor);
	        light_vendor.setTextColor(Color.rgb(2, 150, 250));
	        light_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(light_vendor);
	        
	        version = light_sensor.getVersion();
	        TextView light_version = new TextView(this) ;
	        light_version.setText("  Version = " + String.valueOf(version));
	        light_version.setTextColor(Color.rgb(2, 150, 250));
	        light_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(light_version);        
	        
	        resolution = light_sensor.getResolution();
	        TextView light_resolution = new TextView(this) ;
	        // Light resolution and range print with no unit.
	        light_resolution.setText("  Resolution = " + String.valueOf(resolution));
	        light_resolution.setTextColor(Color.rgb(2, 150, 250));
	        light_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(light_resolution);        
	        
	        maxRange = light_sensor.getMaximumRange();
	        TextView light_max_range = new TextView(this) ;
	        light_max_range.setText("  Max Range = " + String.valueOf(maxRange));
	        light_max_range.setTextColor(Color.rgb(2, 150, 250));
	        light_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(light_max_range) ; 
	        
	        power = light_sensor.getPower();
	        TextView light_power = new TextView(this);
	        light_power.setText("  Power = " + String.valueOf(power) + " mW");
	        light_power.setTextColor(Color.rgb(2, 150, 250));
	        light_power.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(light_power);        
	    }
		    
	    // Spacer closing the light block, which is the last spacer added.
	    text  = new TextView(this) ;
	    text.setText("   ") ;
	    text.setTextSize(detail_text_size);
	    sensor_linear_layout.addView(text) ;
	    
        // =========================================================================================================
		// Proximity Sensor
		// =========================================================================================================
	    
	    LinearLayout linear_layout_row_9 = new LinearLayout(this);
	    // Header row for the proximity sensor, the final block.
	    linear_layout_row_9.setOrientation(LinearLayout.HORIZONTAL);
	    	    
	    text = new TextView(this) ;
	    text.setText(" Proximity Sensor:  ") ;
	    text.setTextColor(Color.rgb(255, 200, 50));
	    text.setTextSize(title_text_size);
	    linear_layout_row_9.addView(text);
	    
	    // Proximity is the last block. Unlike the nine before it, no spacer follows, so the list
	    // ends directly after its status or its power line.
	    deviceSensors = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
	    
	    if(deviceSensors.size() == 0) {
	    	text = new TextView(this) ;
	        text.setText("Not Detected") ;
	        text.setTextColor(Color.rgb(150, 150, 150));
	        text.setTextSize(title_text_size);
	        linear_layout_row_9.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_9); 
	    } else {
	    	text = new TextView(this) ;
	        text.setText("Detected") ;
	        text.setTextColor(Color.rgb(250, 250, 250));
	        text.setTextSize(title_text_size);
	        linear_layout_row_9.addView(text);
	        sensor_linear_layout.addView(linear_layout_row_9);
	        
	        // Default proximity sensor; after this, the shared name and numeric fields hold
	        // proximity values whenever this sensor is present.
	        proximity_sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	        
	        name = proximity_sensor.getName();        
	        TextView proximity_name = new TextView(this) ;
	        proximity_name.setText("  Name = " + name);
	        proximity_name.setTextColor(Color.rgb(2, 150, 250));
	        proximity_name.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(proximity_name);        
	        
	        vendor = proximity_sensor.getVendor();
	        TextView proximity_vendor = new TextView(this) ;
	        proximity_vendor.setText("  Vendor = " + vendor);
	        proximity_vendor.setTextColor(Color.rgb(2, 150, 250));
	        proximity_vendor.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(proximity_vendor);
	        
	        version = proximity_sensor.getVersion();
	        TextView proximity_version = new TextView(this) ;
	        proximity_version.setText("  Version = " + String.valueOf(version));
	        proximity_version.setTextColor(Color.rgb(2, 150, 250));
	        proximity_version.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(proximity_version);        
	        
	        resolution = proximity_sensor.getResolution();
	        TextView proximity_resolution = new TextView(this) ;
	        // Proximity resolution and range print as bare numbers, like every block after the two
	        // acceleration ones.
	        proximity_resolution.setText("  Resolution = " + String.valueOf(resolution));
	        proximity_resolution.setTextColor(Color.rgb(2, 150, 250));
	        proximity_resolution.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(proximity_resolution);        
	        
	        maxRange = proximity_sensor.getMaximumRange();
	        TextView proximity_max_range = new TextView(this) ;
	        proximity_max_range.setText("  Max Range = " + String.valueOf(maxRange));
	        proximity_max_range.setTextColor(Color.rgb(2, 150, 250));
	        proximity_max_range.setTextSize(detail_text_size);
	        sensor_linear_layout.addView(proximity_max_range) ; 
	        
	        power = proximity_sensor.getPower();
	        TextView proximity_power = new TextView(this);
	        proximity_power.setText("  Power = " + String.valueOf(power) + " mW");
	        proximity_power.setTextColor(Color.rgb(2, 150, 250));
	        proximity_power.setTextSize(detail_text_size);
	        // The last view appended when a proximity sensor is present. The method returns right
	        // after it, leaving the container complete for onCreate to place in the ScrollView.
	        sensor_linear_layout.addView(proximity_power);        
	    }
	}
}
