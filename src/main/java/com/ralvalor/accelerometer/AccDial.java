/*
 * Shows a live accelerometer readout. Sensor callbacks fill a 100-slot ring buffer and, at the two
 * fastest rate settings, also update the current reading and its running min/max statistics, from
 * which a dial range is picked. Touches in the bottom dial band are hit-tested against four
 * on-screen buttons: XYZ versus spherical readout, g versus m/s², one of four sensor rates, and a
 * statistics reset. The three settings persist in shared preferences. onCreate reads those
 * settings, lays out a four-row screen and builds the paints before handing the activity to
 * AccelerometerView; onResume registers the sensor and starts the worker and drawing threads,
 * onPause stops them, and touches are ignored until onResume sets ready.
 */
package com.ralvalor.accelerometer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.accelerometer.ui.Plot;

import app.accelerometer.ui.AccelerometerView;

public class AccDial extends Activity implements SensorEventListener, View.OnTouchListener
{
	//accelerometer
	public SensorManager sensorMngr;
	public Sensor sensor;
	/**
	 * Chooses TYPE_LINEAR_ACCELERATION over TYPE_ACCELEROMETER in onResume; onCreate reads it from
	 * preferences, but savePrefs never writes it.
	 */
	public boolean useLinearAccelerometer = false;

	//worker thread
	public Boolean running = false;
	/**
	 * onPause waits for this thread only while running is true, after clearing the flag.
	 */
	public Thread worker;
	public long startTime = 0;
	public long lastTime = 0;

	//sound and sound pool stuff
	public final boolean soundEnabled = true;
	public SoundPool soundPool=null;

	//define on screen buttons
	public Paint textPaint;
	/**
	 * True shows X/Y/Z, false shows R θ φ; updateStats also uses it to pick which extremes set
	 * rangeScale.
	 */
	public boolean xyzMode = true;
	public float  xyz_button_hieght;
	public float  xyz_button_width;
	public float  xyz_button_left;
	public float  xyz_button_top;
	public float xyz_x;
	public float thetaphi_x;
	
	/**
	 * When true, updateStats divides each axis by 9.81; toggling it clears numSamples so the
	 * min/max values are seeded again in the new unit.
	 */
	public boolean gravityUnits = false;
	public float  units_button_hieght;
	public float  units_button_width;
	public float  units_button_left;
	public float  units_button_top;
	public float g_x;
	public float mss_x;
	
	/**
	 * 0 is the fastest rate (or GAME without the high-rate permission), 1 is GAME, 2 is NORMAL and
	 * 3 is UI; only 0 and 1 update the live values in onSensorChanged.
	 */
	public int sensorRateMode = 0;
	public float  rateButtonHeight;
	public float  rateButtonWidth;
	public float  rateButtonLeft;
	public float  rateButtonTop;
	public float slowLabelY;
	public float dotsLabelY;
	public float fastLabelY;
	public float dotsLabelY2;

	//define on screen buttons
	public float  reset_button_hieght;
	public float  reset_button_width;
	public float  reset_button_left;
	public float  reset_button_top;
	public float reset_x;

	/**
	 * Decides whether rate mode 0 may register with SENSOR_DELAY_FASTEST; it is read only when the
	 * listener is registered.
	 */
	public boolean highSamplingAllowed = false;

	//touch pointer states
	public final boolean[] pointerDown = new boolean[20];
	/**
	 * Holds the pointer index from getActionIndex at the down event, which is later passed to
	 * getX/getY.
	 */
	public final int[] pointerIds = new int[20];
	
	//geometry parameters
	public float screenWidth;
	public float screenHeight;
	public float rowTop;			//top of second panel (Y or θ)
	public float row_height;		//height of each text row
	public float widthA;			//width of first/larger text row
	public float widthB;			//width of secondardary text row
	public Canvas canvas;
	public float secondRowTop;			//top of third panel (Z or φ)
	public float cellHeight;				//height of second panel
	public float cellWidth;				//width of third panel
	public float thirdCellHeight;			//height of third large cell
	public float dialTop;			//top of dial
	public float dialWidth;			//width of dial
	
	//Border
	public Paint borderPaint;

	//Title font paint
	public Paint titlePaint;

	//Labels
	public Paint labelPaint;

	//typical lines
	public Paint gridPaint;
	public Paint tickPaint;
	public Paint majorTickPaint;
	public Paint minorPaint;
	public Paint minorTickPaint;
	public Paint pointerPaint;
	public Paint accentPaint;
	public Paint frameLinePaint;

	public Paint whitePaint;

	//shadow
	public Paint shadowPaint;
	public Paint shadowFillPaint;

	//Dial
	public Paint ringBasePaint;
	public Paint needlePaint;
	public Paint outlinePaint;
	public Paint ring1Paint,ring2Paint,ring3Paint,ring4Paint,ring5Paint;
	public float dialHeight;
	
	//array to store samples
	public final float[] sampleX = new float[100];
	public final float[] sampleY = new float[100];
	public final float[] sampleZ = new float[100];
	public final long[] sampleTime = new long[100];

	/**
	 * Next slot to write; it wraps from 99 back to 0.
	 */
	public int sample_ptr = 0;

	//current data
	public float accelX = 0;
	public float accelY = 0;
	public float accelZ = 0;

	//data stats
	public float minX = 0;
	public float minY = 0;
	public float minZ = 0;
	public float maxX = 0;
	public float maxY = 0;
	public float maxZ = 0;
	public float magnitude;
	public float polarAngle;
	public float azimuth;

	public float minPolar = 0;
	public float minAzimuth = 0;
	public float minMagnitude = 0;
	public float maxPolar = 0;
	public float maxAzimuth = 0;
	public float maxMagnitude = 0;
	/**
	 * Set by the Reset button, together with the time of the press.
	 */
	public long resetTime = 0;
	public boolean resetting = false;

	/**
	 * Zero means the next updateStats call seeds every min and max from that sample.
	 */
	public long numSamples = 0;

	/**
	 * One of 2, 4, 10 or 20 in g units, or 20, 40, 100 or 200 in m/s², chosen by updateStats.
	 */
	public float rangeScale = 2;		

	//save preferences
	public SharedPreferences prefs;

	public AccelerometerView graphicsView;

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/*****************************************************************************
	 * 
	 * onSensorChanged callback- new accelerometer data has arrived
	 * @param event
	 ******************************************************************************/
	public final void onSensorChanged(SensorEvent event) 
	{
		//pick up the current values
		float x = event.values[0]; 
		float y = event.values[1];
		float z = event.values[2];

		//populate the sample array
		sampleX[sample_ptr] = x;
		sampleY[sample_ptr] = y;
		sampleZ[sample_ptr] = z;
		sampleTime[sample_ptr] = System.currentTimeMillis();

		//increment the array pointer
		sample_ptr++;
		// Wrap after the write, so sample_ptr always points at the oldest sample once the buffer
		// is full.
		if(sample_ptr >= 100)
			sample_ptr = 0;

		//update the display if we are in realtime
		if(sensorRateMode<2)
		{
			//update the current values
			accelX = x;
			accelY = y;
			accelZ = z;
			
			// Only modes 0 and 1 reach this. In modes 2 and 3 a sample lands only in the ring
			// buffer, and the live values and statistics stay as they were. The raw values are
			// copied in first, so in g mode updateStats divides each fresh sample once.
			updateStats();

		}
	}

	/*********************************************************************************************************************
	 * handleTouch(float tx,float ty, int pointerId)
	 *********************************************************************************************************************/
	public final void handleTouch(float tx,float ty, int pointerId) 
	{
		//if in frame then do button stuff
		if(	(tx>=xyz_button_left)&&(tx<xyz_button_left+xyz_button_width)&&(ty>=xyz_button_top)&&(ty<xyz_button_top+xyz_button_hieght))
		{
			// These toggle branches leave pointerDown set, so onTouch calls this method again on
			// later events. A switch fires only when the touched half differs from the current
			// state, which makes the repeats harmless.
			if(xyzMode)
			{
					// The right half carries the R θ φ label. For example, with the button at left
					// 100 and width 200, a touch at 250 is past the midpoint of 200 and selects
					// spherical mode.
					if(tx>xyz_button_left + xyz_button_width*0.5f)
					{
					xyzMode=false;
					//play touch sound....
					if(touchSoundId!=0 && soundEnabled)
						soundPool.play(touchSoundId, 0.1f, 0.1f, 0, 0, 1.0f);
					//write to preferences
					savePrefs();
					}
			}
			else
			{
					if(tx<xyz_button_left + xyz_button_width*0.5f)
					{
					xyzMode=true;
					//play touch sound....
					if(touchSoundId!=0 && soundEnabled)
						soundPool.play(touchSoundId, 0.1f, 0.1f, 0, 0, 1.0f);
					//write to preferences
					savePrefs();
					}
			}
		   	   	   
		   return;
		}
		
		// Same half-button scheme: the left half carries the g label and the right half carries
		// m/s².
		if(	(tx>=units_button_left)&&(tx<units_button_left+units_button_width)&&(ty>=units_button_top)&&(ty<units_button_top+units_button_hieght))
		{
			if(gravityUnits)
			{
					if(tx>units_button_left + units_button_width*0.5f)
					{
					gravityUnits = false;
					// min/max hold the old unit, so the next sample seeds them again, as after Reset
					numSamples=0;
					//play touch sound....
					if(touchSoundId!=0 && soundEnabled)
						soundPool.play(touchSoundId, 0.1f, 0.1f, 0, 0, 1.0f);
					//write to preferences
					savePrefs();
					}
			}
			else
			{
					if(tx<units_button_left + units_button_width*0.5f)
					{
					gravityUnits = true;
					numSamples=0;
					//play touch sound....
					if(touchSoundId!=0 && soundEnabled)
						soundPool.play(touchSoundId, 0.1f, 0.1f, 0, 0, 1.0f);
					//write to preferences
					savePrefs();
					}
			}
		   	   	   
		   return;
		}
		   
		// The button is split into quarters with Fast on the right. With left 0 and width 400, a
		// touch at 350 gives mode 0, 250 gives 1, 150 gives 2 and 50 gives 3.
		if( (tx>=rateButtonLeft)&&(tx<rateButtonLeft+rateButtonWidth)&&(ty>=rateButtonTop)&&(ty<rateButtonTop+rateButtonHeight))
		{
			int newRate = sensorRateMode;

			if(tx>=rateButtonLeft+rateButtonWidth*0.75f)newRate=0;
			if(tx>=rateButtonLeft+rateButtonWidth*0.5f&&tx<rateButtonLeft+rateButtonWidth*0.75f)newRate=1;
			if(tx>=rateButtonLeft+rateButtonWidth*0.25f&&tx<rateButtonLeft+rateButtonWidth*0.5f)newRate=2;
			if(tx<rateButtonLeft+rateButtonWidth*0.25f)newRate=3;
			
			// The listener is re-registered only on a real change, and it is unregistered first so
			// the sensor is never registered twice at different rates.
			if(newRate != sensorRateMode)
			{
				sensorMngr.unregisterListener(this);
				sensorRateMode = newRate;
				
				if(sensorRateMode==0)	
				{
					// Without the high-sampling permission, the fastest mode falls back to the
					// GAME rate.
					if(highSamplingAllowed)
						sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_FASTEST);
					else
						sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
				}
				
				if(sensorRateMode==1)
					sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
				
				if(sensorRateMode==2)
					sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_NORMAL);
	
				if(sensorRateMode==3)
					sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_UI);
	
				//play touch sound....
				if(touchSoundId!=0 && soundEnabled)
					soundPool.play(touchSoundId, 0.1f, 0.1f, 0, 0, 1.0f);
	
				//write to preferences
				savePrefs();
			}
			return;
	   	    
		}
		
		// Reset clears its own pointer, so later events while the finger stays down do not fire it
		// again. Zeroing numSamples makes the next sample seed the statistics.
		if( (tx>=reset_button_left)&&(tx<reset_button_left+reset_button_width)&&(ty>=reset_button_top)&&(ty<reset_button_top+reset_button_hieght))
		{
			resetting = true;			
			resetTime=System.currentTimeMillis();
			
			//play touch sound....
			if(touchSoundId!=0 && soundEnabled)
				soundPool.play(touchSoundId, 0.1f, 0.1f, 0, 0, 1.0f);
		    
			//write to preferences
			savePrefs();
			pointerDown[pointerId]=false;
			numSamples=0;
			return;
	   	    
		}
		
		//nothing touched so mark the pointer as idle
		pointerDown[pointerId]=false;

	}

	public final boolean onTouch(View v, MotionEvent event) 
	{
		// Until onResume finishes, events are consumed without touching pointer state.
		if(!ready)
			return(true);

		int numPointers = event.getPointerCount();
		int actionCode = event.getActionMasked();
		int pointerIndexCurrent =  event.getActionIndex();
		int idx = event.getPointerId(pointerIndexCurrent);
	   	     
		// The loop below reads the 20-slot arrays, so it is capped at 20 pointers.
		if(numPointers > 20) 
			numPointers=20;
		
		//check whether any pointers are still down
		for(int i=0; i< numPointers; i++)
		{	
			//if this pointer is flagged as down then check if it's in the scope region
			if(pointerDown[i])
			{
				// A pointer that moves out of the dial band goes idle; one still inside is
				// hit-tested again at its current position.
				float x = event.getX(pointerIds[i]);
				float y = event.getY(pointerIds[i]);
	   		   
				//handle the dial area
				if(!((y > dialTop)&&(y < dialTop + dialHeight)))
					pointerDown[i]=false;
				else	
					handleTouch(x,y,i);
			}
		}

		//check whether we are in the frame.........
		if(idx < 20)
		{	   			
			// idx is a pointer id, and ids of 20 or more are skipped because the state arrays hold
			// only 20 slots.
			switch(actionCode) 
			{
				// A new pointer is recorded and hit-tested only when it lands strictly inside the
				// dial band.
				case MotionEvent.ACTION_DOWN:
					pointerDown[idx]=true ;
					pointerIds[idx]=pointerIndexCurrent;
					float x = event.getX(pointerIds[idx]);
					float y = event.getY(pointerIds[idx]);
					if((y > dialTop)&&(y < dialTop+dialHeight)) handleTouch(x,y,idx);
					break;
	      			
				case MotionEvent.ACTION_POINTER_DOWN:
					pointerDown[idx]=true ;
					pointerIds[idx]=pointerIndexCurrent;
					x = event.getX(pointerIds[idx]);
					y = event.getY(pointerIds[idx]);
					if((y > dialTop)&&(y < dialTop + dialHeight)) handleTouch(x,y,idx);
					break;
	      			
				// Up events only mark the pointer idle; buttons act on press, not on release.
				case MotionEvent.ACTION_UP:
					pointerDown[idx]=false ;
					break;
	      			
				case MotionEvent.ACTION_POINTER_UP:
					pointerDown[idx]=false ;
					break;
			}
		}
	   	     		 
		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true; 	
	}

	/**
	 * Sound id returned by SoundPool.load in onResume; the touch sound plays only when it is
	 * non-zero.
	 */
	public int touchSoundId;
	/**
	 * Touch gate: false while onResume sets things up, true once the threads are started.
	 */
	public boolean ready = false;

	/**************************************************************************************
	 * 
	 * updateStats()
	 *
	 **************************************************************************************/    	
	public final void updateStats()
	{
		// For example, 9.81 m/s² becomes 1 g. Every later figure, including the range thresholds,
		// is then in g.
		if(gravityUnits) 
		{
			//scale to gravity units
			accelX = accelX /9.81f;
			accelY = accelY /9.81f;
			accelZ = accelZ /9.81f;
		}

		//data stats
		magnitude = (float)Math.sqrt(accelX*accelX + accelY*accelY + accelZ*accelZ);

		// Polar angle from the Z axis in degrees, 0 to 180: a reading along +Z gives 0 and one
		// along −Z gives 180. A zero vector keeps the previous angle, which avoids dividing by
		// zero.
		if(magnitude > 0)
				polarAngle = (float)(Math.acos(accelZ / magnitude) / Math.PI * 180);

		//calculate the azimuth per quadrant
		if(accelY >= 0 && accelX >= 0)
		{
			// Azimuth is measured in degrees from +X toward +Y, using atan per quadrant. (1,1)
			// gives 45, (−1,1) gives 135, (−1,−1) gives 225 and (1,−1) gives 315. With x at zero,
			// y ≥ 0 gives 90 (the zero vector included) and y < 0 gives 270.
			if(accelX == 0)
				azimuth = 90;
			else
				azimuth = (float)(Math.atan(accelY/accelX)/ Math.PI * 180);
		}
		else if(accelY >= 0 && accelX < 0)
		{
			azimuth = (float)(180- Math.atan(accelY/-accelX)/Math.PI * 180 );
		}
		else if(accelY < 0 && accelX < 0)
		{
			azimuth = (float)(180+Math.atan(accelY/accelX)/Math.PI * 180);
		}
		else if(accelY < 0 && accelX >= 0)
		{
			if(accelX == 0)
				azimuth = 270;
			else
				azimuth = (float)(360- Math.atan(-accelY/accelX)/Math.PI * 180 );
		}


		//first sample after a reset initialises the stats
	    if(numSamples == 0)
		{
			// Seeding from the first sample keeps zero defaults from leaking into the extremes.
			minX = maxX = accelX;
			minY = maxY = accelY;
			minZ = maxZ = accelZ;

			minMagnitude = maxMagnitude=magnitude;
			minPolar = maxPolar=polarAngle;
			minAzimuth = maxAzimuth=azimuth;

		}
		else
		{
			// Extremes are plain numeric comparisons, so an azimuth that moves from 359 to 1
			// widens the range across the whole circle.
			if(accelX < minX) minX = accelX;
			if(accelY < minY) minY = accelY;
			if(accelZ < minZ) minZ = accelZ;
			if(magnitude < minMagnitude) minMagnitude = magnitude;
			if(polarAngle < minPolar) minPolar = polarAngle;
			if(azimuth < minAzimuth) minAzimuth = azimuth;
			
			if(accelX > maxX) maxX = accelX;
			if(accelY > maxY) maxY = accelY;
			if(accelZ > maxZ) maxZ = accelZ;
			if(magnitude > maxMagnitude) maxMagnitude = magnitude;
			if(polarAngle > maxPolar) maxPolar = polarAngle;
			if(azimuth > maxAzimuth) maxAzimuth = azimuth;
		}

		//get the largest of 6 values
		float val = 0;

		// In XYZ mode the range follows the largest absolute axis extreme, so a minX of −15 beats
		// a maxZ of 9.8.
		if(xyzMode)
		{
			val = Math.abs(minX);
			if(Math.abs(minY) > val)val=Math.abs(minY);
			if(Math.abs(minZ) > val)val=Math.abs(minZ);
			if(Math.abs(maxX) > val)val=Math.abs(maxX);
			if(Math.abs(maxY) > val)val=Math.abs(maxY);
			if(Math.abs(maxZ) > val)val=Math.abs(maxZ);

   	    
		}
		else
		{
			// In spherical mode only the magnitude extremes count; polar and azimuth angles never
			// affect the range.
			if(Math.abs(maxMagnitude) > val)val=Math.abs(maxMagnitude);
			if(Math.abs(minMagnitude) > val)val=Math.abs(minMagnitude);
		}
		
		if(gravityUnits)
		{
			// In g units, a largest value of 3.2 gives rangeScale 4, and 12 gives 20.
			if(val < 2)
				rangeScale = 2;
			else if(val < 4)
				rangeScale = 4;
			else if(val < 10)
				rangeScale = 10;
			else
				rangeScale = 20;
		}
		else
		{   	    
			// In m/s², resting gravity of about 9.81 gives 20, and 45 gives 100.
			if(val < 20)
				rangeScale = 20;
			else if(val < 40)
				rangeScale = 40;
			else if(val < 100)
				rangeScale = 100;
			else
				rangeScale = 200;
		}
   	    
		// Counted after the stats, so the seeding branch runs exactly once after each reset.
		numSamples++;

	}

	public final void savePrefs()
	{
		// commit writes synchronously, so the three settings are on disk before the touch handler
		// returns.
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("XYZ",xyzMode);
		editor.putBoolean("gUnits", gravityUnits);
		editor.putInt("Rate", sensorRateMode);

		editor.commit();
    	            	    
	}
    
	public final void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// Must come before setContentView, which happens at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		screenWidth  = getResources().getDisplayMetrics().widthPixels;
		screenHeight  = getResources().getDisplayMetrics().heightPixels;
		
		highSamplingAllowed = false;
		// On Android S and later, the fastest rate needs HIGH_SAMPLING_RATE_SENSORS. The request
		// runs asynchronously with request code 7, so the flag stays false until
		// onRequestPermissionsResult reports a grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 
		{				
			int  samplePermission = checkSelfPermission(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS);

			if (samplePermission != PackageManager.PERMISSION_GRANTED)
				requestPermissions(new String[]{Manifest.permission.HIGH_SAMPLING_RATE_SENSORS}, 7);
			else
				highSamplingAllowed = true;
		}
		else
			highSamplingAllowed = true;
		
		//retrieve the prefrences
		prefs = this.getSharedPreferences("prefs",   android.content.Context.MODE_PRIVATE);

		//check settings have been initialised
		SharedPreferences.Editor editor = prefs.edit();

		// Missing keys are seeded with the field defaults, so the reads below always find a stored
		// value.
		if(!prefs.contains("XYZ"))
			editor.putBoolean("XYZ", xyzMode);
    	    
		if(!prefs.contains("gUnits"))
			editor.putBoolean("gUnits", gravityUnits);
    	    
		if(!prefs.contains("Rate"))
			editor.putInt("Rate", sensorRateMode);
    	    
		if(!prefs.contains("useLinearAccelerometer"))
			editor.putBoolean("useLinearAccelerometer", useLinearAccelerometer);
    	    
		editor.commit();
    	    
 		xyzMode = prefs.getBoolean("XYZ", xyzMode);
		gravityUnits = prefs.getBoolean("gUnits", gravityUnits);
		sensorRateMode = prefs.getInt("Rate", sensorRateMode);
		useLinearAccelerometer = prefs.getBoolean("useLinearAccelerometer", useLinearAccelerometer);
		
		// The screen is split into quarter-height rows with three text panels above the dial. For
		// example, a height of 2000 gives rows of 500, dialTop 1500 and dialHeight 500;
		// subtracting three rows lets the dial absorb any rounding from the int cast.
		row_height = (int) (screenHeight/4);
		widthA = screenWidth;
    	      	    
		rowTop = 0 + row_height;
		cellHeight = row_height;
		widthB = screenWidth;	
		secondRowTop = rowTop + row_height;
		thirdCellHeight = row_height;
		cellWidth = screenWidth;
		dialTop = secondRowTop + row_height;
		dialHeight = (int) (screenHeight - 3*row_height);
		dialWidth = screenWidth;
		
		//set up fonts
		textPaint=new Paint(); 
		// Button text is 15% of the dial height, and every button width below is measured with
		// this paint.
		textPaint.setTextSize((int)dialHeight*0.15f);
		textPaint.setStrokeWidth(2);

		//button sizes in screen pixels.
		xyz_button_hieght = dialHeight*0.2f;
		units_button_hieght = dialHeight*0.2f;
		rateButtonHeight = dialHeight*0.2f;
		reset_button_hieght = dialHeight*0.2f;

		// Buttons are 20% of the dial high and stacked at 10%, 40% and 70% of it; XYZ and units
		// share the top row.
		xyz_button_top = dialTop + dialHeight*0.1f;
		units_button_top = dialTop + dialHeight*0.1f;
		rateButtonTop = dialTop + dialHeight*0.4f;
		reset_button_top = dialTop + dialHeight*0.7f;

		// Toggle buttons are two label widths wide so that each half holds one label; the rate
		// button is four widths wide, one per quarter.
		xyz_button_width = 2*textPaint.measureText(" XYZ ");
		float xyz_width = textPaint.measureText("XYZ");
		units_button_width = 2*textPaint.measureText(" m/s2 ");
		rateButtonWidth=4*textPaint.measureText(" SLOW ");
		reset_button_width = textPaint.measureText(" Reset Max & Min ");
		// The XYZ and units buttons are centred as a pair with a gap the width of "XYZ". For
		// example, with a dial width of 1000, XYZ at 200, a gap of 80 and units at 240, the pair
		// starts at 240 and ends at 760.
		xyz_button_left = (dialWidth-units_button_width-xyz_button_width-xyz_width)*0.5f;
		units_button_left = xyz_button_left + xyz_button_width+xyz_width;
		rateButtonLeft = (dialWidth-rateButtonWidth)*0.5f;
		reset_button_left = (dialWidth-reset_button_width)*0.5f;

		//text positions within the buttons
		 xyz_x = Plot.textStart(textPaint, "XYZ", 0.5f, xyz_button_left + xyz_button_width*0.25f);
		 // Each label is passed the x of the centre of its own half of the button, matching the
		 // half tests in handleTouch.
		 thetaphi_x = Plot.textStart(textPaint, "R\u03B8\u03C6", 0.5f, xyz_button_left + xyz_button_width*0.75f);
		 
		 g_x = Plot.textStart(textPaint, "g", 0.5f, units_button_left + units_button_width*0.25f);
		 mss_x = Plot.textStart(textPaint, "m/s\u00b2", 0.5f, units_button_left + units_button_width*0.75f);
		 
		 // The quarter centres sit at 0.125, 0.375, 0.625 and 0.875 of the width, so Slow sits on
		 // the quarter that selects mode 3 and Fast on the one that selects mode 0.
		 slowLabelY = Plot.textStart(textPaint, "Slow", 0.5f, rateButtonLeft + rateButtonWidth*0.125f);
		 dotsLabelY = Plot.textStart(textPaint, "...", 0.5f, rateButtonLeft + rateButtonWidth*0.375f);
		 dotsLabelY2 = Plot.textStart(textPaint, "...", 0.5f, rateButtonLeft + rateButtonWidth*0.625f);
		 fastLabelY = Plot.textStart(textPaint, "Fast", 0.5f, rateButtonLeft + rateButtonWidth*0.875f);
		 
		 reset_x = Plot.textStart(textPaint, "Reset Max & Min", 0.5f, reset_button_left + reset_button_width*0.5f);

		//Border rectangle
		borderPaint = new Paint(); 
		borderPaint.setStrokeWidth(1);   
		borderPaint.setStyle(Style.STROKE); 

		//font paint
		titlePaint = new Paint(); 
		titlePaint.setStrokeWidth(3);   
		titlePaint.setTextSize((int)(row_height*0.5f));

		labelPaint = new Paint(); 	
		labelPaint.setStrokeWidth(3);   
		labelPaint.setColor(Color.argb(250,  0,  0,  0));
		labelPaint.setTextSize((int)(row_height*0.5f));

		//typical lines
		float tickSize = row_height*0.25f;
		// Tick size is a quarter row, capped at 11% of the width. For example, rows of 500 on a
		// 1000-wide screen give 125, capped to 110.
		float tickSizeMax = screenWidth*0.11f;
		if(tickSize > tickSizeMax)tickSize=tickSizeMax;
		gridPaint = new Paint(); 
		gridPaint.setStrokeWidth(2);   
		tickPaint = Plot.textSizeThenNew(gridPaint, (int)tickSize);
		tickPaint.setStrokeWidth(2);   
		tickPaint.setColor(Color.argb(250,  0,  0,  0));
		majorTickPaint = Plot.textSizeThenNew(tickPaint, (int)tickSize);
		majorTickPaint.setStrokeWidth(1);   
		majorTickPaint.setColor(Color.argb(255,  255,  255,  255));
		majorTickPaint.setTextSize((int)(row_height*0.1f));

		// Minor ticks use half of both the base size and the cap.
		tickSize = row_height*0.125f;
		tickSizeMax = screenWidth*0.055f;
		if(tickSize > tickSizeMax)tickSize=tickSizeMax;

		minorPaint = new Paint(); 
		minorPaint.setStrokeWidth(1);   
		minorTickPaint = Plot.textSizeThenNew(minorPaint, (int)tickSize);
		minorTickPaint.setStrokeWidth(1);   
		minorTickPaint.setColor(Color.argb(250,  0,  0,  0));

		pointerPaint = Plot.textSizeThenNew(minorTickPaint, (int)tickSize); 
		pointerPaint.setStrokeWidth(3);   
		pointerPaint.setStyle(Style.STROKE); 

		frameLinePaint = new Paint(); 
		frameLinePaint.setStrokeWidth(5);   
		frameLinePaint.setStyle(Style.STROKE); 

		shadowPaint = new Paint(); 
		shadowFillPaint = Plot.strokeWidthThenNew(shadowPaint, 1.0f); 
		shadowFillPaint.setStrokeWidth(1);   
		shadowFillPaint.setColor(Color.argb(100,  80,80,80));
		needlePaint = new Paint(); 
		needlePaint.setStrokeWidth(3);   
		needlePaint.setColor(Color.argb(250,  180,140,50));
		needlePaint.setStyle(Style.STROKE);
		
		outlinePaint = new Paint(); 
		outlinePaint.setStrokeWidth(1);   
		outlinePaint.setStyle(Style.STROKE); 
 
		whitePaint = new Paint();
		whitePaint.setStrokeWidth(3);     
		whitePaint.setColor(Color.argb(250, 250, 250, 250));
		whitePaint.setStyle(Style.STROKE); 

		ring1Paint = new Paint(); 
		ring1Paint.setStrokeWidth(1);   
 		ring2Paint = Plot.colorThenNew(70, 70, 70, ring1Paint); 
 		ring2Paint.setStrokeWidth(1);   
 		ring3Paint = Plot.colorThenNew(130, 130, 200, ring2Paint); 
 		ring3Paint.setStrokeWidth(2);   
 		ring3Paint.setColor(Color.rgb(130,130,130)); 
 		ring4Paint = Plot.textSizeThenNew(ring3Paint, (int)(dialHeight*0.15f)); 
 		ring4Paint.setStrokeWidth(2);   
 		ring4Paint.setColor(Color.rgb(255,255,255)); 

 		ring5Paint = Plot.textSizeThenNew(ring4Paint, (int)(dialHeight*0.15f)); 
 		ring5Paint.setStrokeWidth(3);   
 		ring5Paint.setStyle(Style.STROKE); 

 		ringBasePaint = new Paint(); 
		ringBasePaint.setStrokeWidth(3);   
		ringBasePaint.setStyle(Style.STROKE); 

		accentPaint = Plot.colorThenNew(220, 220, 220, ringBasePaint); 
		accentPaint.setStrokeWidth(1);   
		accentPaint.setStyle(Style.STROKE); 
		accentPaint.setColor(Color.argb(250,  255,  150,  0));

		// The view receives the activity itself, and touches on it are routed to onTouch.
		graphicsView = new AccelerometerView(this, this);
		graphicsView.setOnTouchListener(this);
		setContentView(graphicsView);		

	}

	@Override
	public final void onPause() {
		// Teardown runs in this order: sound, drawing thread, worker thread, then the sensor
		// listener.
		super.onPause();

		// The pool is released on every pause; onResume always builds a new one.
		soundPool.release();
		graphicsView.stopThread();

		// join blocks until the worker exits, so no worker code runs after onPause returns.
		if(running)
		{
			running = false;
			try { worker.join(); } 
			catch (InterruptedException e) {  e.printStackTrace(); }
		}

		sensorMngr.unregisterListener(this);

	}
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
	   // Code 7 matches the request made in onCreate. An empty result leaves the flag unchanged,
	   // and the new value only takes effect the next time the listener is registered.
	   if (requestCode == 7 && grantResults.length > 0) 
	   {
		   if (grantResults[0] == PackageManager.PERMISSION_GRANTED) 
		   {
			   	highSamplingAllowed = true;
		   }
		   else 
		   {
			   	highSamplingAllowed = false;
		   }
	   }
	}

	public final void onResume() 
	{
		// ready is cleared so touches arriving during setup are dropped by onTouch.
		super.onResume();

		//ignore touches until set up
		ready = false;

		// Both timestamps start from the same moment on every resume.
		lastTime = startTime = System.currentTimeMillis();

		//set all touch pointers to idle
		for(int i=0;i<20;i++)
		{
			pointerDown[i] = false;
		}

		//clear arrays
		for(int i=0;i<100;i++)
		{
			// The buffer is zeroed but sample_ptr keeps its position, so writing resumes where it
			// stopped.
			sampleX[i] = 0;
			sampleY[i] = 0;
			sampleZ[i] = 0;
			sampleTime[i] = 0;
		}

	  // Set up the sound pool
        soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
        //load sounds and record the id for later use
        touchSoundId = soundPool.load(this, R.raw.click, 1);

       // get an instance the the Sensor Manager
		sensorMngr =  (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		//pick the linear accelerometer if selected
		if (useLinearAccelerometer) 
		{
			// The sensor is looked up again on every resume, after onPause unregistered the old
			// listener.
			sensor = sensorMngr.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		}
		else
		{
			sensor = sensorMngr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// Same rate mapping as the rate button in handleTouch, including the GAME fallback for
		// mode 0.
		if(sensorRateMode == 0) 
		{
			if(highSamplingAllowed)
				sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_FASTEST);
			else
				sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
		}
		if(sensorRateMode == 1)sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
		if(sensorRateMode == 2)sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_NORMAL);
		if(sensorRateMode == 3)sensorMngr.registerListener(this, sensor,SensorManager.SENSOR_DELAY_UI);

		//start the worker thread
		worker=new Thread(new tasks.WorkerRunnable(8, this));
		// The worker is created afresh on each resume because onPause waits for the previous one
		// to finish.
		worker.start();
		
		// The drawing thread starts only after the sensor is registered and the buffers are
		// cleared.
		graphicsView.startThread();		//set thread running
		
		// Set last, so touches are accepted only once everything above is running.
		ready = true;						//set up complete
}

}
