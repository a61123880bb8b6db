package com.ralvalor.accelerometer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.accelerometer.ui.AccelerometerView;
import app.accelerometer.ui.AccFreqDialogListener;
import app.accelerometer.ui.AccFreqRunnable;
import app.accelerometer.ui.ItemPickListener;
import app.accelerometer.ui.AccFreqNameDialogListener;
import app.accelerometer.ui.Plot;

public class AccFreq extends Activity implements OnTouchListener, SensorEventListener 
{
   // INITIALIZE FILES FOLDER 
   public static final File sampleDirectory;	
   	
   // INITIALIZE new accelerometerview
	public AccelerometerView graphView;
	
	// INITIALIZE preferences
	public SharedPreferences preferences;

	public static String saveFileName = "";
	public static boolean storageReady = false;
	public static boolean storagePermitted = false;
	public static String exportFileName = "";
	public boolean pendingSave = true;
	public long saveRequestTime = System.currentTimeMillis();
	public boolean saving = false;
	
	public float screenWidth;
	public float screenHeight;
	public float screenWidthPx;
    public float plotHeightPx;

	public Canvas canvas;
	public Toast toast;
    
    public float controlsTop;
    public float controlsWidth;
    public float controlsHeight;
    
    public float firstTouchX;
    public float firstTouchY;
    public float secondTouchX;
    public float secondTouchY;
    public float touchX;
    public float touchY;
    public float touchX2;
    public float touchY2;
   
    // Plot boundaries in pixels.
    public float plotLeft, plotRight;
    public float plotTop;
    public float plotHeight, plotWidth;
    
    public float gridInset;
    public float tickLength;
    public float tickGap;
    public float minorMargin;
    public float horizontalMargin;
    public float traceWidth;
    
    public float rowGap;
    public float trackHeight;
    public float trackGap;
    public float xAxisSpan;
    public float zAxisSpan;
    public float rAxisSpan;
    
    public float labelLeft;
    public float labelSpacing;
    public float yAxisSpan;
    public float thetaAxisSpan;
    public float phiAxisSpan;
    public float thetaRowHeight;
    
	public float xRowTop;
	public float yRowBottom;
	public float yRowTop;
	public float zRowBottom;
	public float zRowTop;
	public float rRowBottom;
	public float rRowTop;
	public float thetaRowBottom;
	public float thetaRowTop;
	public float phiRowBottom;
	public float phiRowLabelTop;
	public float phiRowTop;
	public float xLabelWidth;
	public float xLabelHeight;
	public float yLabelWidth;
	public float zLabelWidth;
	public float rLabelWidth;
	public float thetaLabelWidth;
	public float phiLabelWidth;
	public float controlColumnWidth;
	public float xLabelX;
	public float yLabelX;
	public float zLabelX;
	public float rLabelX;
	public float thetaLabelX;
	public float phiLabelX;

	public float startRowTop;
	public float startRowBottom;
	public float startButtonTop;
	public float startButtonHeight;
	public float startButtonWidth;
	public float startButtonLeft;
	public float startLabelX;
	public float stopButtonTop;
	public float stopButtonHeight;
	public float stopButtonWidth;
	public float stopButtonLeft;
	public float stopLabelX;
	public float saveButtonTop;
	public float saveButtonHeight;
	public float saveButtonWidth;
	public float saveButtonLeft;
	public float saveLabelX;
	public float autoScaleTop;
	public float autoScaleHeight;
	public float autoScaleWidth;
	public float autoScaleLeft;
	public float autoScaleLabelX;
	public float clearButtonTop;
	public float clearButtonHeight;
	public float clearButtonWidth;
	public float clearButtonLeft;
	public float clearLabelX;
	
	public float readoutTop;
	public float readoutBottom;

	public boolean updating;
	public boolean busy;
	public float saveProgress = 0f;
	public boolean writing = false;
	public int fileCount = 0;
	
	// true= play feedback key click sounds    false= do not play feedback key click sounds
	public final boolean soundEnabled = true;
	public int clickSoundId;
	public SoundPool soundPool;
	public final float volume = 0.7f;
	public static final int POINTER_LIMIT = 20;
	/**
	 * These are indexed by pointer id. pointerIds holds the action index seen at touch-down, and
	 * pointerIndex is 1 or 2 for the first or second finger dragging in the plot.
	 */
	public final boolean pointerActive[] = new boolean[POINTER_LIMIT];
	public final int pointerIds[] = new int[POINTER_LIMIT];
	public final boolean pointerDown[] = new boolean[POINTER_LIMIT];
	public final int pointerIndex[] = new int[POINTER_LIMIT];
	public int pointerCount=0;
	
	public float sliderX = 0f;
	public float sliderY = 0f;
	public float savedSliderX = 0f;
	public float savedSliderY = 0f;
	public int pointCount = 0;
	public int savedPointCount = 0;
	public int zoomWindowStart = 125;
	public int zoomWindowEnd = 125;
	
	public boolean stopEngaged = false;
	/**
	 * This is set whenever the sample buffers are reset, and cleared by computeSpectrum.
	 */
	public boolean resetNeeded = false;             // indicates whether the sample buffers were reset
	public boolean startPressedFlag = false;	    // indicates whether startbutton has been pressed
	public boolean stopPressed = false;
	public boolean savePressed = false;
	public boolean clearPressed = false;
	public long startTouchTime = 0;
	public long stopTouchTime = 0;
	public long saveTouchTime = 0;
	public long clearTouchTime = 0;
	public long pressStartTime = 0;
	
	public boolean drawX = true;	
	public boolean drawY = true;
	public boolean drawZ = true;
	public boolean drawR = false;	
	public boolean drawTheta = false;
	public boolean drawPhi = false;
	public boolean autoScale = true;
	/**
	 * When true, sampling is stopped and onSensorChanged drops events.
	 */
	public boolean stopped = false;
	
	// INITIALIZE sensor manager
	public SensorManager sensorManager;
	public Sensor accelerometerSensor;

	public long resumeTimeMillis = 0, startTimeMillis = 0;		
	public boolean highSamplingRate = false;
	public boolean useLinearAccelerometer = false;
	
	// INITIALIZE Handler
	public Handler handler;
	
	// posted 250 ms after resume, then reposts itself every 200 ms
	public final AccFreqRunnable tickTask = new AccFreqRunnable(this, 0);
	
	
	//***********************************************//
	//        INITIALIZE DATA COLLECTION VARS        //
	//***********************************************//

	public final float xSamples[] = new float[256];
	public final float ySamples[] = new float[256];
	public final float zSamples[] = new float[256];
	public final float magnitudeSamples[] = new float[256];
	
	public final float thetaSamples[] = new float[256];
	public final float phiSamples[] = new float[256];

	/**
	 * This is the next ring slot to write, in the range 0 to 255.
	 */
	public int sampleIndex = 0;
	public final float timeSamples[] = new float[256];
	// mean-free copy of the selected trace used as spectrum input
	public final float fftInput[] = new float[256];
	// To record the total number of samples collected since start
	public long sampleCount = 0;
	// time recording started
	public long startClock = 0;

	/**
	 * Total stopped time in ms, subtracted from every timestamp.
	 */
	public long pausedDuration = 0;
	public boolean resumed = false;
	public boolean inSensorHandler = false;

	// latest polar values
	public float lastR;
	public float lastTheta;
	public float lastPhi;

	// minimum and maximum values of each trace
	public float minX = 0f;
	public float minY = 0f;
	public float minZ = 0f;
	public float maxX = 0f;
	public float maxY = 0f;
	public float maxZ = 0f;
	public float minTheta = 0f;
	public float minPhi = 0f;
	public float minMagnitude = 0f;
	public float maxTheta = 0f;
	public float maxPhi = 0f;
	public float maxMagnitude = 0f;

	// latest sample values
	public float lastX = 0f;
	public float lastY = 0f;
	public float lastZ = 0f;
	public float lastMagnitude = 0f;
	public float lastThetaSample = 0f;
	public float lastPhiSample = 0f;

	// running sums and means of each trace
	public float sumX = 0f;
	public float sumY = 0f;
	public float sumZ = 0f;
	public float sumMagnitude = 0f;
	public float sumTheta = 0f;
	public float sumPhi = 0f;
	public float meanX = 0f;
	public float meanY = 0f;
	public float meanZ = 0f;
	public float meanMagnitude = 0f;
	public float meanTheta = 0f;
	public float meanPhi = 0f;
	
	
	//***********************************************//
	//         INITIALIZE FFT DATA STRUCTURES        //
	//***********************************************//
	public final double resampledSamples[] = new double[513];
	public final float spectrumBuffer[] = new float[128];
	public final double realSpectrum[] = new double[513];
	public final double imagSpectrum[] = new double[513];
	public double frequencyStep;
	public float spectrumMin = 0f;
	public float peakValue = 0f;
	
	// INITIALIZE array for spectrum data
	public final float spectrumX[] = new float[128];
	public final float spectrumY[] = new float[128];
	public final float spectrumZ[] = new float[128];
	public final float spectrumMagnitude[] = new float[128];
	public final float spectrumTheta[] = new float[128];
	public final float spectrumPhi[] = new float[128];

    // peak values for spectral traces
    public float peakFrequencyX = 0;
    public float peakFrequencyY = 0;
    public float peakFrequencyZ = 0;
    public float peakFrequencyMagnitude = 0;
    public float peakFrequencyTheta = 0;
    public float peakFrequencyPhi = 0;
    
    // flags to indicate whether spectral traces have data
    public boolean hasX = false;
    public boolean hasY = false;
    public boolean hasZ = false;
    public boolean hasMagnitude = false;
    public boolean hasTheta = false;
    public boolean hasPhi = false;
  
    public boolean spectrumBusy = false;

    // view paints
    public Paint textPaint;
    public Paint gridPaint;
    public Paint axisPaint;
    public Paint minorGridPaint;
    public Paint borderPaint;
    public Paint textTopPaint;
    public Paint buttonShadowPaint;
    public Paint buttonStrokePaint;
    public Paint buttonFillPaint;
    public Paint buttonActivePaint;
    public Paint buttonHighlightPaint;
    public Paint redTracePaint;
    public Paint greenTracePaint;
    public Paint blueTracePaint;
    public Paint yellowTracePaint;
    public Paint magentaTracePaint;
    public Paint cyanTracePaint;
    public Paint xSpectrumPaint;
    public Paint ySpectrumPaint;
    public Paint zSpectrumPaint;
    public Paint rSpectrumPaint;
    public Paint thetaSpectrumPaint;
    public Paint phiSpectrumPaint;
    public Paint gridLinePaint;
    public Paint darkPaint;
    public Paint panelPaint;
    public Paint whitePaint;
    public Paint labelTextPaint;
    public Paint pinkPaint;
    public Paint orangeFillPaint;
    public Paint orangeStrokePaint;
    public Paint selectionPaint;
    public Paint backgroundPaint;
    public Paint focusStrokePaint;
    public Paint focusPaint;
    public Paint readoutPaint;
    public Paint readoutTextPaint;
    public Paint labelPaint;


	/**
	 * This is a modal confirmation that cannot be cancelled. OK and Cancel pass codes 0 and 1 to
	 * AccFreqDialogListener.
	 */
	public static void showOverwriteDialog(AccFreq view) 
	{
		LayoutInflater factory = LayoutInflater.from(view);		                
		
	    View areYouSureDialogView = factory.inflate(R.layout.areyousure, null);
	    
   		// Create a custom alert dialog
    	AlertDialog.Builder areYouSureDialog = new AlertDialog.Builder(view);
	    
    	TextView txtView = areYouSureDialogView.findViewById(R.id.textView1);
    	txtView.setText("Overwrite existing file?");
    	
	    areYouSureDialog.setView(areYouSureDialogView);
		
    	areYouSureDialog.setCancelable(false)
		.setNegativeButton("Cancel", 
			new AccFreqDialogListener(view,1))  
		.setPositiveButton("OK", 
			new AccFreqDialogListener(view,0));          		
		  
    	AlertDialog dialog = areYouSureDialog.create();

        // show the dialog
        dialog.show();
        
        // disable feedback clicks for dialog buttons
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);       
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setSoundEffectsEnabled(false);		            
		    		 	
	}
	
	
	/**
	 * Writes the selected spectra to saveFileName in sampleDirectory as text. There is one header
	 * line of column names, then one row per bin for bins 5 to 125. Every exit path clears writing
	 * and advances fileCount, including the error paths, so the next suggested name differs.
	 */
	public static void saveSpectrumData(AccFreq view)
	{
        float progress = 0;
		view.saveProgress = progress;
		view.writing = true;
        
        // wait for any other previous computation to finish
        while (view.spectrumBusy) try{Thread.sleep(1);} catch(InterruptedException ie){}
        
		// get current date and time
		final Calendar c = Calendar.getInstance();
		String myDateTime = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(c.getTime());
 
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{	
			File myFile = new File(sampleDirectory,saveFileName);
			String myData = new String("data to write to file");	
			FileOutputStream fOut = null;
			try 
			{
				fOut = new FileOutputStream(myFile);
				myData = "Sensorlab Accelerometer Frequency Spectrum Data File\n";
				fOut.write(myData.getBytes());	
				
				myData = myDateTime + "\n\n";
				fOut.write(myData.getBytes());	
				
				String dataLine = "Frequency (Hz)";

				// A column appears only when its trace is both shown and has data. The same
				// condition must gate the values in each row, or columns shift against the header.
				if (view.drawX && view.hasX)	dataLine = dataLine + ", X";
				if (view.drawY && view.hasY) 	dataLine = dataLine + ", Y";
				if (view.drawZ && view.hasZ)	dataLine = dataLine + ", Z";
				if (view.drawR && view.hasMagnitude)	dataLine = dataLine + ", R";
				if (view.drawTheta && view.hasTheta) dataLine = dataLine + ", Theta";
				if (view.drawPhi && view.hasPhi)    dataLine =  dataLine + ", Phi";

				dataLine = dataLine + "\n";
				
				fOut.write(dataLine.getBytes());	
				
				// Rows start at bin 5, and bins 0 to 4 are left out. For example, with
				// frequencyStep 0.39 Hz, the first row is at about 1.95 Hz. kMax 126 gives 121
				// rows.
				int k = 5;
				float xAxisValue = (float)(view.frequencyStep * k);
				int kStartIndex = 5;
				int kMax = 126;
				// loop thru spectrum points
				for (k=kStartIndex; k< kMax; k++) 
				{
					dataLine = String.valueOf(xAxisValue);

					// Locale.US keeps a period as the decimal mark, so commas stay unambiguous as
					// column separators.
					if (view.drawX && view.hasX) dataLine = dataLine + "," + String.format(Locale.US,"%.7f",view.spectrumX[k]);                          
			    	if (view.drawY && view.hasY) dataLine = dataLine + "," + String.format(Locale.US,"%.7f",view.spectrumY[k]);
			    	if (view.drawZ && view.hasZ) dataLine = dataLine + "," + String.format(Locale.US,"%.7f",view.spectrumZ[k]);                           
		            if (view.drawR && view.hasMagnitude) dataLine = dataLine + "," + String.format(Locale.US,"%.7f",view.spectrumMagnitude[k]);                           
			    	if (view.drawTheta && view.hasTheta) dataLine = dataLine + "," + String.format(Locale.US,"%.7f",view.spectrumTheta[k]);                           
			    	if (view.drawPhi && view.hasPhi) dataLine = dataLine + "," + String.format(Locale.US,"%.7f",view.spectrumPhi[k]);      				    	
			    	dataLine = dataLine + "\n";
			    	// Advances by 1/120 per row.
			    	progress = progress + 1.0f / 120.0f;
			    	view.saveProgress = progress;
					fOut.write(dataLine.getBytes());
					// increment x-axis value for next record
					xAxisValue = (float) (xAxisValue + view.frequencyStep);
				}
				
			
				fOut.flush();
				fOut.close();
			} 
			catch (FileNotFoundException e) 
			{
				Toast toast;
				toast = Toast.makeText(view,"ERROR: File not found", Toast.LENGTH_LONG);	              				
	            toast.setGravity(Gravity.TOP,0,100);
	            toast.show();
	            
				// Advanced even on failure, so the default name moves on anyway.
				view.fileCount++;
				view.savePreferences();	
				view.writing = false;
				return;
			} 
			catch (IOException e) 
			{
				try { fOut.close(); } catch (IOException closeException) {}
				Toast toast;
				toast = Toast.makeText(view,"ERROR: IO Exception", Toast.LENGTH_LONG);	              				
	            toast.setGravity(Gravity.TOP,0,100);
	            toast.show();
	            
				view.fileCount++;
				view.savePreferences();
				view.writing = false;
				return;
			}

			Toast toast;
			toast = Toast.makeText(view,"File saved ok!", Toast.LENGTH_LONG);	              				
            toast.setGravity(Gravity.TOP,0,100);
            toast.show();
             
            
		} 
		else 
		{
			Toast toast;
			toast = Toast.makeText(view,"ERROR: disk not found", Toast.LENGTH_LONG);	              				
            toast.setGravity(Gravity.TOP,0,100);
            toast.show();
		}
		view.fileCount++;
		view.savePreferences();
		view.writing = false;
	}

	
   	/** Called when the activity is first created. */
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public final void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // keep the display on
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
    	        
   		// Layout is derived from the pixel size of the display. The plot takes the top three
   		// quarters of the height and the controls take the rest.
	    
    	//  use screenwidth and screenheight as measured in pixels
    	screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
               
        highSamplingRate = false;
		// Android 12 and up require HIGH_SAMPLING_RATE_SENSORS for the fastest sensor rate. The
		// request is asynchronous, and onRequestPermissionsResult sets highSamplingRate.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) 
		{
			// no runtime permission needed for high sampling rate before Android 12
			highSamplingRate = true;
		}
		else
		{
			// Check if permission as been granted
			if (checkSelfPermission(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) != PackageManager.PERMISSION_GRANTED) 
			{
			    // Permission has not been granted, so request it
			    requestPermissions(new String[] { Manifest.permission.HIGH_SAMPLING_RATE_SENSORS }, ACCELEROMETER_RATE_REQUEST_CODE);
			} 
	        else 
	        {
			    highSamplingRate = true;
			}	
	    
		}
		
    	// sample from the first run on
    	stopped = false;
    	resetNeeded = true;
    	
    	for (int k=0; k < 256; k++)
    	{
			timeSamples[k] = 0;
    		phiSamples[k] = 0;
    		thetaSamples[k] = 0;
    		magnitudeSamples[k] = 0;
    		zSamples[k] = 0;
    		ySamples[k] = 0;
    		xSamples[k] = 0;    
    	}
    	
    	for (int k=0; k < 128; k++)
    	{
    		spectrumPhi[k] = 0;
    		spectrumTheta[k] = 0;
    		spectrumMagnitude[k] = 0;
    		spectrumZ[k] = 0;
    		spectrumY[k] = 0;
    		spectrumX[k] = 0;    
    	}
    	 
		//***********************************************//
		//              INITIALIZE PREFERENCES           //
		//***********************************************//

        preferences = getSharedPreferences("prefs", MODE_PRIVATE);        
        SharedPreferences.Editor prefsEdit = preferences.edit();
        
	    // Defaults are written only for missing keys, so values stored earlier are kept. They are
	    // then read back below.
	    if(!preferences.contains("FdrawX"))
	        prefsEdit.putBoolean("FdrawX", drawX);
	    
	    if(!preferences.contains("FdrawY"))
	        prefsEdit.putBoolean("FdrawY", drawY);
	    
	    if(!preferences.contains("FdrawZ"))
	        prefsEdit.putBoolean("FdrawZ", drawZ);
        
	    if(!preferences.contains("FdrawR"))
	        prefsEdit.putBoolean("FdrawR", drawR);
	    
	    if(!preferences.contains("FdrawT"))
	        prefsEdit.putBoolean("FdrawT", drawTheta);
	    
	    if(!preferences.contains("FdrawP"))
	        prefsEdit.putBoolean("FdrawP", drawPhi);
	    
	    if(!preferences.contains("FAutoScale"))
	        prefsEdit.putBoolean("FAutoScale", autoScale);
	    
	    if(!preferences.contains("FileCountF"))
	        prefsEdit.putInt("FileCountF", fileCount);	      
	    
	    if(!preferences.contains("useLinearAccelerometer"))
	        prefsEdit.putBoolean("useLinearAccelerometer", useLinearAccelerometer);
	    
	    prefsEdit.commit();
        
        
	    // restore saved preferences values
        drawX = preferences.getBoolean("FdrawX", drawX);
        drawY = preferences.getBoolean("FdrawY", drawY);
        drawZ = preferences.getBoolean("FdrawZ", drawZ);
        drawR = preferences.getBoolean("FdrawR", drawR);
        drawTheta = preferences.getBoolean("FdrawT", drawTheta);
        drawPhi = preferences.getBoolean("FdrawP", drawPhi);
        autoScale = preferences.getBoolean("FAutoScale", autoScale);
        fileCount = preferences.getInt("FileCountF", fileCount);
        useLinearAccelerometer = preferences.getBoolean("useLinearAccelerometer", useLinearAccelerometer);
	    
        // plot uses the top three quarters of the screen, the controls the rest
        plotHeightPx = (int) (screenHeight * 3.0f / 4.0f);	    
        // set screenWidthPx to full width of screen
        screenWidthPx = screenWidth;     
        
        controlsTop = plotHeightPx;     
        controlsHeight = (int) (screenHeight - plotHeightPx);
        controlsWidth  = screenWidthPx;
        
        // control text is 15% of the control area height
        textPaint = new Paint();
        textPaint.setTextSize((int) controlsHeight * 1.5f / 10.0f);
        textPaint.setStrokeWidth(2.0f);
        
        readoutBottom = controlsTop + controlsHeight * 1.0f / 10.0f;
        readoutTop = readoutBottom;
        thetaRowBottom = readoutBottom;
        rRowTop = readoutBottom;
        yRowBottom = readoutBottom;
        xRowTop = readoutBottom;

        // These are fractions of the control height with no controlsTop offset. xLabelHeight is
        // used as a height.
        startRowBottom = controlsHeight * 2.0f / 10.0f;
        startRowTop = startRowBottom;
        phiRowTop = startRowBottom;
        rRowBottom = startRowBottom;
        zRowTop = startRowBottom;
        xLabelHeight = startRowBottom;
        
        startButtonTop = controlsTop + controlsHeight * 4.0f / 10.0f;
    	stopButtonTop = startButtonTop;
    	saveButtonTop = startButtonTop;
        startButtonHeight = controlsHeight * 2.0f / 10.0f;
        stopButtonHeight = controlsHeight * 2.0f / 10.0f;
        saveButtonHeight = controlsHeight * 2.0f / 10.0f;
        
        autoScaleTop = controlsTop + controlsHeight * 7.0f / 10.0f;
    	clearButtonTop = autoScaleTop;
    	autoScaleHeight = controlsHeight * 2.0f / 10.0f;
        clearButtonHeight = controlsHeight * 2.0f / 10.0f;
    	
        float labelWidth = textPaint.measureText("  X  ");
        
        xLabelWidth = labelWidth;
        yLabelWidth = labelWidth;
        zLabelWidth = labelWidth;
        rLabelWidth = labelWidth;
        thetaLabelWidth = labelWidth;
        phiLabelWidth = labelWidth;
        
       	startButtonWidth = textPaint.measureText("  Start  ");
       	stopButtonWidth = textPaint.measureText("  Stop  ");
       	saveButtonWidth = textPaint.measureText("  Save  ");
       	autoScaleWidth = textPaint.measureText("  Auto-Scale  ");
       	clearButtonWidth = textPaint.measureText("  Clear Data  ");

       	// space the six trace labels evenly along the x axis
       	controlColumnWidth = (controlsWidth - 6 * xLabelWidth) / 7.0f;
        yRowTop = controlColumnWidth + xLabelWidth + controlColumnWidth;
        zRowBottom = yRowTop + yLabelWidth + controlColumnWidth;
        thetaRowTop = zRowBottom + zLabelWidth + controlColumnWidth;
        phiRowBottom = thetaRowTop + rLabelWidth + controlColumnWidth;
        phiRowLabelTop = phiRowBottom + thetaLabelWidth + controlColumnWidth;

        // space buttons evenly along x axis
       	float buttonGap = (controlsWidth - startButtonWidth - stopButtonWidth - saveButtonWidth) / 4.0f;
        startButtonLeft = buttonGap;
        stopButtonLeft = startButtonLeft + startButtonWidth + buttonGap;
        saveButtonLeft = stopButtonLeft + stopButtonWidth + buttonGap;
        buttonGap = (controlsWidth - autoScaleWidth - clearButtonWidth) / 3.0f;
        autoScaleLeft = buttonGap;
        clearButtonLeft = autoScaleLeft + autoScaleWidth + buttonGap;
        
    	xLabelX = Plot.textStart(textPaint, "X", 0.5f, xLabelWidth * 0.5f + controlColumnWidth);
    	yLabelX = Plot.textStart(textPaint, "Y", 0.5f, yLabelWidth * 0.5f + yRowTop);
    	zLabelX = Plot.textStart(textPaint, "Z", 0.5f, zLabelWidth * 0.5f + zRowBottom);
    	rLabelX = Plot.textStart(textPaint, "R", 0.5f, rLabelWidth * 0.5f + thetaRowTop);
    	thetaLabelX = Plot.textStart(textPaint, "θ", 0.5f, thetaLabelWidth * 0.5f + phiRowBottom);
    	phiLabelX = Plot.textStart(textPaint, "φ", 0.5f, phiLabelWidth * 0.5f + phiRowLabelTop);
    	
    	startLabelX = Plot.textStart(textPaint, "Start", 0.5f, startButtonWidth * 0.5f + startButtonLeft);
    	stopLabelX = Plot.textStart(textPaint, "Stop", 0.5f, stopButtonWidth * 0.5f + stopButtonLeft);
    	saveLabelX = Plot.textStart(textPaint, "Save", 0.5f, saveButtonWidth * 0.5f + saveButtonLeft);
    	autoScaleLabelX = Plot.textStart(textPaint, "Auto-Scale", 0.5f, autoScaleWidth * 0.5f + autoScaleLeft);
    	clearLabelX = Plot.textStart(textPaint, "Clear Data", 0.5f, clearButtonWidth * 0.5f + clearButtonLeft);
    	
    	
    	
        //******************************************************//
        //        CALCULATE GRAPH POSITIONS IN PIXELS           //
        //******************************************************//	      

		// calculate plot position and size based on percentage of screen size
		plotLeft = 0.10f * screenWidthPx;
	    plotTop = 0.140f * plotHeightPx;
	    plotHeight = 0.82f * plotHeightPx;
	    plotWidth = 0.85f * screenWidthPx;
		
		gridInset = 0.020f * screenWidthPx;
	    plotRight = 0.96f * screenWidthPx;
	    tickGap = plotHeightPx * 0.01f;
	    tickLength = plotHeightPx * 0.015f;

		xAxisSpan = plotLeft;
		labelLeft = plotLeft;
		
		zAxisSpan = screenWidthPx * 0.40f;
		labelSpacing = zAxisSpan;
		rAxisSpan = screenWidthPx * 0.70f;
		yAxisSpan = rAxisSpan;
		thetaAxisSpan = plotHeightPx * 0.07f;
		phiAxisSpan = thetaAxisSpan;
		thetaRowHeight = thetaAxisSpan;
		rowGap = plotHeightPx * 0.11f;
		trackHeight = rowGap;
		trackGap = rowGap;
		
	    // Trace width is the smaller of 4% of the plot height and 5% of the screen width.
	    traceWidth = plotHeightPx * 0.040f;
	    float mytraceWidth = screenWidth * 0.050f;
	    if (mytraceWidth < traceWidth) traceWidth = mytraceWidth;

		// set minor margin 2.5% of plot height
		minorMargin = plotHeightPx * 0.025f;
	    
	    // horizontal margin 5% of screen width
	    horizontalMargin = screenWidthPx * 0.05f;
        
        //*******************************************************//
        //                  SET UP VIEW PAINTS                   //
        //*******************************************************//
	    
		gridPaint = new Paint();
		gridPaint.setStrokeWidth(1.0f);

		axisPaint = Plot.colorThenNew(70, 70, 70, gridPaint);
		axisPaint.setStrokeWidth(1.0f);

		minorGridPaint = Plot.colorThenNew(130, 130, 200, axisPaint);
		minorGridPaint.setStrokeWidth(1.0f);
		
		borderPaint = Plot.colorThenNew(40, 40, 40, minorGridPaint);
		borderPaint.setStrokeWidth(2.0f);
		borderPaint.setColor(Color.rgb(150, 150, 150));

        textTopPaint = Plot.textSizeThenNew(borderPaint, (int) (controlsHeight * 1.5f / 10.0f));
        textTopPaint.setStrokeWidth(2.0f);
        textTopPaint.setColor(Color.rgb(255, 255, 255));

        buttonShadowPaint = Plot.textSizeThenNew(textTopPaint, (int) (controlsHeight * 1.5f / 10.0f));
        buttonShadowPaint.setStrokeWidth(2.0f);
        buttonShadowPaint.setColor(Color.rgb(70, 70, 70));
        
        buttonStrokePaint = Plot.textSizeThenNew(buttonShadowPaint, (int) (controlsHeight * 1.5f / 10.0f));
        buttonStrokePaint.setStrokeWidth(2.0f);
        Paint.Style style = Paint.Style.STROKE;
        buttonStrokePaint.setStyle(style);
        
        buttonFillPaint = Plot.colorThenNew(100, 100, 100, buttonStrokePaint);
        buttonFillPaint.setStrokeWidth(1.0f);
        buttonFillPaint.setStyle(style);

        buttonActivePaint = Plot.colorThenNew(70, 70, 70, buttonFillPaint);
        buttonActivePaint.setStrokeWidth(1.0f);
        buttonActivePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        buttonHighlightPaint = Plot.colorThenNew(70, 70, 250, buttonActivePaint);
        buttonHighlightPaint.setStrokeWidth(2.0f);

		redTracePaint = Plot.colorThenNew(180, 20, 20, buttonHighlightPaint);
		redTracePaint.setStrokeWidth(1.0f);
		redTracePaint.setColor(Color.rgb(255, 100, 100));

		greenTracePaint = Plot.textSizeThenNew(redTracePaint, (int) traceWidth);
		greenTracePaint.setStrokeWidth(1.0f);
		greenTracePaint.setColor(Color.rgb(100, 255, 100));

		blueTracePaint = Plot.textSizeThenNew(greenTracePaint, (int) traceWidth);
		blueTracePaint.setStrokeWidth(1.0f);
		blueTracePaint.setColor(Color.rgb(100, 100, 255));

		yellowTracePaint = Plot.textSizeThenNew(blueTracePaint, (int) traceWidth);
		yellowTracePaint.setStrokeWidth(1.0f);
		yellowTracePaint.setColor(Color.rgb(255, 255, 100));

		magentaTracePaint = Plot.textSizeThenNew(yellowTracePaint, (int) traceWidth);
		magentaTracePaint.setStrokeWidth(1.0f);
		magentaTracePaint.setColor(Color.rgb(255, 100, 255));

		cyanTracePaint = Plot.textSizeThenNew(magentaTracePaint, (int) traceWidth);
		cyanTracePaint.setStrokeWidth(1.0f);
		cyanTracePaint.setColor(Color.rgb(100, 255, 255));

		xSpectrumPaint = Plot.textSizeThenNew(cyanTracePaint, (int) traceWidth);
		xSpectrumPaint.setStrokeWidth(2.0f);

		ySpectrumPaint = Plot.colorThenNew(255, 50, 50, xSpectrumPaint);
		ySpectrumPaint.setStrokeWidth(2.0f);
		
		zSpectrumPaint = Plot.colorThenNew(50, 255, 50, ySpectrumPaint);
		zSpectrumPaint.setStrokeWidth(2.0f);

		rSpectrumPaint = Plot.colorThenNew(50, 50, 255, zSpectrumPaint);
		rSpectrumPaint.setStrokeWidth(2.0f);
		
		thetaSpectrumPaint = Plot.colorThenNew(255, 255, 50, rSpectrumPaint);
		thetaSpectrumPaint.setStrokeWidth(2.0f);

		phiSpectrumPaint = Plot.colorThenNew(255, 50, 255, thetaSpectrumPaint);
		phiSpectrumPaint.setStrokeWidth(2.0f);

		gridLinePaint = Plot.colorThenNew(50, 255, 255, phiSpectrumPaint);
		gridLinePaint.setStrokeWidth(1.0f);

		darkPaint = Plot.colorThenNew(80, 80, 80, gridLinePaint);
		darkPaint.setStrokeWidth(1.0f);
		
        panelPaint = Plot.colorThenNew(90, 60, 60, darkPaint);
        panelPaint.setStrokeWidth(2.0f);

        whitePaint = Plot.colorThenNew(255, 255, 255, panelPaint);
        whitePaint.setStrokeWidth(1.0f);
		whitePaint.setColor(Color.rgb(255, 255, 255));

        labelTextPaint = Plot.textSizeThenNew(whitePaint, (int) minorMargin);
        labelTextPaint.setStrokeWidth(1.0f);
        labelTextPaint.setColor(Color.rgb(255, 255, 255));
        labelTextPaint.setTextSize((int) minorMargin * 1.3f);

        pinkPaint = new Paint();    
        pinkPaint.setStrokeWidth(1.0f);
        pinkPaint.setColor(Color.rgb(255, 190, 190));
		     
        orangeFillPaint = Plot.textSizeThenNew(pinkPaint, (int) minorMargin);
        orangeFillPaint.setStrokeWidth(1.0f);
        orangeFillPaint.setColor(Color.rgb(255, 180, 50));

        orangeStrokePaint = Plot.textSizeThenNew(orangeFillPaint, (int) minorMargin);
        orangeStrokePaint.setStrokeWidth(2.0f);

        selectionPaint = Plot.colorThenNew(80, 80, 80, orangeStrokePaint);
        selectionPaint.setColor(Color.argb(170, 80, 90, 80));

        backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.argb(200, 20, 20, 20));

        focusStrokePaint = Plot.strokeWidthThenNew(backgroundPaint, 3.0f);
        focusStrokePaint.setColor(Color.argb(100, 120, 120, 120));
        focusStrokePaint.setStyle(style);

        focusPaint = Plot.strokeWidthThenNew(focusStrokePaint, 3.0f);
        focusPaint.setColor(Color.argb(220, 250, 240, 40));
        
        readoutPaint = new Paint();
        readoutPaint.setColor(Color.argb(200, 255, 200, 50));
        readoutPaint.setTextSize(screenWidthPx / 20.0f);

        readoutTextPaint = Plot.strokeWidthThenNew(readoutPaint, 3.0f);
        readoutTextPaint.setColor(Color.argb(200, 0, 0, 0));
        readoutTextPaint.setTextSize(screenWidthPx / 20.0f);
        
        labelPaint = Plot.strokeWidthThenNew(readoutTextPaint, 3.0f);
        labelPaint.setStrokeWidth(1.0f);
        labelPaint.setStyle(style);
        labelPaint.setColor(Color.argb(250, 255, 150, 0));
        
        
    	//***************************************//
        //               SET UP VIEW             //
        //***************************************//
    	
		// assign new accelerometerview to view variable
		graphView = new AccelerometerView(this, this);
		
		// apply listener to view
		graphView.setOnTouchListener(this);
        
        // apply view to it
        setContentView(graphView);
        
    }

    
	/**
	 * Handles taps in the control band and up to two fingers dragging inside the plot. The arrays
	 * are indexed by pointer id. Events for ids of POINTER_LIMIT or more skip the up/down
	 * handling.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		// ignore touches until the activity has fully resumed
		if (resumed == false) return true;
		
		int touchCount = event.getPointerCount();
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		int id = event.getPointerId(index);
	
		float x, y;         //x,y postion of finger
		
		// Caps the move loop at the size of the pointer arrays.
		touchCount = (touchCount > POINTER_LIMIT) ? POINTER_LIMIT : touchCount;
		int idx = 0;
		
		//*************************************************************//
		//               *****  move touches  *****                    //
		//*************************************************************//
		
		// loop through active touches
		for (int k = 0; k < touchCount; k++) 
		{
			if (pointerActive[k]) 
			{
				// get current touch position
				x = event.getX(pointerIds[k]);
				y = event.getY(pointerIds[k]);
				
				// finger not dragging in the plot
				if (!pointerDown[k])
				{
					// button presses
					if (y > controlsTop && y < controlsTop + controlsHeight)
					{
						handleTap(x, y, k);
					}		

					else
					{
						// finger is moving and not on button
						pointerActive[k] = false;
					}	
					
				}
				
				// else finger dragging in the plot
				else
				{
					if ((y > plotTop) && (y < plotTop + plotHeight) && (x > plotLeft) && (x < plotLeft + plotWidth))
					{
						// track current position of first or second finger
						if (pointerIndex[k] == 1)
						{
							touchX = x;
							touchY = y;
						}
						else
						{
							touchX2 = x;
							touchY2 = y;
						}
					}
					// finger moved outside plot region
					else
					{
						// Leaving the plot ends the whole gesture. The drawing thread must finish
						// first, and updating stays false while the slider and zoom state is
						// saved, so no frame sees a partial update.
						pointerActive[k] = false;
						// wait until animation thread has drawn everything
		            	while (busy) 
		            	{
		            		try
		            		{
		            			Thread.sleep(1);
		            		}
		            		catch(InterruptedException ie){}
		            	}
		            	// disable animation until drawing done
		    			updating = false;
		    			savedSliderX = sliderX;
		    			savedSliderY = sliderY;
		    			// Gesture end commits the current zoom: the start is set to the end value,
		    			// and slider and point count are saved as the new baseline.
		    			zoomWindowStart = zoomWindowEnd;
		    			savedPointCount = pointCount;
	
		    			// reset for new two-finger operation
		    			pointerCount = 0;
		    			
		    			// cancel all other fingers dragging in the plot
		    			for (idx=0; idx<POINTER_LIMIT; idx++)
		    			{
		    				if (pointerActive[idx] && pointerDown[idx]) pointerActive[idx] = false;
		    			} 	    							
		    			// re-enable animation
		    			updating = true;
						
					}// end if region	
					
				}
				
			}//end if (pointerActive[k])
			
		}//end for (int k = 0; k < touchCount; k++) 
		

		//*************************************************************//
		//            *****  up, down, or pointerup  *****           //
		//*************************************************************//

		// if touch event in range
		if (id < POINTER_LIMIT) 
		{
			switch (action) 
			{
				case MotionEvent.ACTION_UP:					
					
					if (pointerActive[id] ) 
					{
						// if finger was dragging in the plot
						if (pointerDown[id])
						{
							// wait until animation thread has drawn everything
			            	while (busy) 
			            	{
			            		try
								{
									Thread.sleep(1);
								}
								catch(InterruptedException ie){}
							}
			            	// disable animation until drawing done
			    			updating = false;
			    			savedSliderX = sliderX;
			    			savedSliderY = sliderY;
			    			zoomWindowStart = zoomWindowEnd;
			    			savedPointCount = pointCount;
			    			
			    			// reset for new two-finger operation
			    			pointerCount = 0;
			    			
			    			// cancel all other fingers dragging in the plot
			    			for (idx=0; idx<POINTER_LIMIT; idx++)
			    			{
			    				if (pointerActive[idx] && pointerDown[idx]) pointerActive[idx] = false;
			    			} 	    							
			    			// re-enable animation
			    			updating = true;
							
						}
					}
					//  finger lifted off
					pointerActive[id] = false;
					break;
					
		
				
				// Only the first finger arrives here. A touch in the control band fires a tap at
				// once, and a touch inside the plot starts a drag as finger 1.
				case MotionEvent.ACTION_DOWN ://- first finger down only
					
					// reset flags
					pointerActive[id] = false;
					pointerDown[id] = false;
					// This stores the action index at touch-down for that pointer id, and the move
					// loop reads coordinates with it.
					pointerIds[id] = index;
					
					// register touch position
					x = event.getX(index);
					y = event.getY(index);
					
					// button presses
					if (y > controlsTop && y < controlsTop + controlsHeight)
					{
						pointerActive[id] = true;
						handleTap(x, y, id);
					}
					
					if (y > plotTop && y < (plotTop + plotHeight))
					{
						// make sure within x plot range
						if (x > plotLeft && x < (plotLeft + plotWidth)) 
						{
							pointerActive[id] = true;
							pointerDown[id] = true;
							pointerCount = 1;	
		
							pointerIndex[id] = 1;
							firstTouchX = x;
							touchX = x;
							firstTouchY = y;
							touchY = y;
						}
					}
					
					break;
					

				case MotionEvent.ACTION_POINTER_DOWN:		
					
					pointerActive[id] = false;
					pointerDown[id] = false;
					pointerIds[id] = index;
					
					// register touch position
					x = event.getX(index);
					y = event.getY(index);
					
					// button presses
					if ((y > controlsTop) && (y < controlsTop + controlsHeight))
					{
						pointerActive[id] = true;
						handleTap(x, y, id);
					}
				
					if (y > plotTop && y < (plotTop + plotHeight))
					{
						// make sure within x plot range
						if (x > plotLeft && x < plotLeft + plotWidth) 
						{
							// Only two fingers are tracked in the plot. A third stays inactive
							// until the gesture resets.
							if (pointerCount >= 2) 
							{
							    // only two fingers are tracked in the plot
								pointerActive[id] = false;
							} 
							
							else
							{
								pointerActive[id] = true;
								pointerDown[id] = true;
								pointerCount = pointerCount + 1;
								
								// The second finger gets pointerIndex 2, which sends its moves to
								// touchX2 and touchY2.
								pointerIndex[id] = pointerCount;
								if (pointerCount == 1) 
								{
									firstTouchX = x;
									touchX = x;
									firstTouchY = y;
									touchY = y;
								}
								else
								{
									secondTouchX = x;
									touchX2 = x;
									secondTouchY = y;
									touchY2 = y;
								}
							}	
						}
					}		
					break;
					
				
				// A non-final finger lifting. A dragging finger ends the whole gesture, and a
				// tapping finger is simply released.
				case MotionEvent.ACTION_POINTER_UP:
					// if finger was down then deactivate
					if (pointerActive[id])
					{
						if (pointerDown[id])
						{
							// wait until animation thread has drawn everything
			            	while (busy) 
			            	{
			            		try
								{
									Thread.sleep(1);
								}
								catch(InterruptedException ie){}
							}							
			            	// disable animation until drawing done
			    			updating = false;
			    			savedSliderX = sliderX;
			    			savedSliderY = sliderY;
			    			zoomWindowStart = zoomWindowEnd;
			    			savedPointCount = pointCount;
							
			    			// reset for new two-finger operation
			    			pointerCount = 0;
			    			
			    			// cancel all other fingers dragging in the plot
			    			for (idx=0; idx<POINTER_LIMIT; idx++)
			    			{
			    				if (pointerActive[idx] && pointerDown[idx]) pointerActive[idx] = false;
			    			} 	    							
			    			// re-enable animation
			    			updating = true;

						} 
						
						// finger lifted off
						pointerActive[id] = false;
					}
					break;
			}

		}//end if (id < POINTER_LIMIT) 
		return true;
	}  
	
	
	/**
	 * Builds the spectrum input from one trace: 1 for x, 2 for y, 3 for z, 4 for r, 5 for theta,
	 * and anything else for phi. It removes the mean, resamples the 256-sample ring buffer onto
	 * 512 even time steps, and weights the result into realSpectrum and imagSpectrum slots 1 to
	 * 512. It also sets frequencyStep. It returns false, leaving the arrays untouched, when there
	 * are under two samples or no elapsed time.
	 */
	public final boolean computeSpectrum(int mode) 
	{
		long count = sampleCount;
		// Fewer than two samples give no time span to resample over. Callers get false and must
		// not use the spectrum arrays.
		if (count < 2) return false;
		// a spectrum is being computed from the current buffers
		resetNeeded = false;
		
		// copy sample buffers to local pointers
		float phiSamplesTemp[] = phiSamples;
		float thetaSamplesTemp[] = thetaSamples;
		float magnitudeSamplesTemp[] = magnitudeSamples;
		float zSamplesTemp[] = zSamples;
		float ySamplesTemp[] = ySamples;
		float xSamplesTemp[] = xSamples;
		float xInputTemp[] = fftInput;

		int k;
		long filled;
		
        //*****************************************//
        //           Prepare input data				
        //*****************************************//
        
		// subtract the mean from the selected trace: mode 1 is x, 2 is y, 3 is z, 4 is r, 5 is theta, else phi
		if (count < 256)
		{
			// buffer not yet full: copy the collected samples and zero the rest
			if (mode == 1)
			{
				k = 0;
				while (true)
				{
					// sampleCount is read again on every step because the sensor handler may add
					// samples during the copy. filled then marks where zero padding begins.
					filled = sampleCount;
					if (k >= filled) break;
					xInputTemp[k] = xSamplesTemp[k] - meanX;
					k++;
				}
				// Slots past the collected samples are zeroed so that earlier contents do not
				// enter the spectrum.
				for (k = (int) filled; k < 256; k++) xInputTemp[k] = 0;
			}
			else if (mode == 2)
			{
				k = 0;
				while (true)
				{
					filled = sampleCount;
					if (k >= filled) break;
					xInputTemp[k] = ySamplesTemp[k] - meanY;
					k++;
				}
				for (k = (int) filled; k < 256; k++) xInputTemp[k] = 0;
			}
			else if (mode == 3)
			{
				k = 0;
				while (true)
				{
					filled = sampleCount;
					if (k >= filled) break;
					xInputTemp[k] = zSamplesTemp[k] - meanZ;
					k++;
				}
				for (k = (int) filled; k < 256; k++) xInputTemp[k] = 0;
			}
			else if (mode == 4)
			{
				k = 0;
				while (true)
				{
					filled = sampleCount;
					if (k >= filled) break;
					xInputTemp[k] = magnitudeSamplesTemp[k] - meanMagnitude;
					k++;
				}
				for (k = (int) filled; k < 256; k++) xInputTemp[k] = 0;
			}
			else if (mode == 5)
			{
				k = 0;
				while (true)
				{
					filled = sampleCount;
					if (k >= filled) break;
					xInputTemp[k] = thetaSamplesTemp[k] - meanTheta;
					k++;
				}
				for (k = (int) filled; k < 256; k++) xInputTemp[k] = 0;
			}
			else
			{
				k = 0;
				while (true)
				{
					filled = sampleCount;
					if (k >= filled) break;
					xInputTemp[k] = phiSamplesTemp[k] - meanPhi;
					k++;
				}
				for (k = (int) filled; k < 256; k++) xInputTemp[k] = 0;
			}
		}
		else if (mode == 1)
		{
			// Once the buffer has wrapped, all 256 slots hold real samples in ring order. They are
			// copied as they lie, and the resampling below starts from the oldest slot.
			for (k = 0; k < 256; k++) xInputTemp[k] = xSamplesTemp[k] - meanX;
		}
		else if (mode == 2)
		{
			for (k = 0; k < 256; k++) xInputTemp[k] = ySamplesTemp[k] - meanY;
		}
		else if (mode == 3)
		{
			for (k = 0; k < 256; k++) xInputTemp[k] = zSamplesTemp[k] - meanZ;
		}
		else if (mode == 4)
		{
			for (k = 0; k < 256; k++) xInputTemp[k] = magnitudeSamplesTemp[k] - meanMagnitude;
		}
		else if (mode == 5)
		{
			for (k = 0; k < 256; k++) xInputTemp[k] = thetaSamplesTemp[k] - meanTheta;
		}
		else
		{
			for (k = 0; k < 256; k++) xInputTemp[k] = phiSamplesTemp[k] - meanPhi;
		}
              
        //******************************************************//
        //         Resample onto an even time grid 
        //******************************************************//
		
		long total = sampleCount;
		float timeList[] = timeSamples;
		int thisCount;
		float theTime;
		// Before the ring buffer wraps, the oldest sample is in slot 0. After it wraps, the oldest
		// is the slot about to be overwritten, which is sampleIndex.
		if (total < 256)
		{
			// oldest sample is at the start of the buffer
			theTime = timeList[0];
			thisCount = 0;
		}
		else
		{
			// oldest sample is at the next write position
			thisCount = sampleIndex;
			theTime = timeList[thisCount];
		}
		int newest = sampleIndex;
		int previous = newest - 1;
		// The newest sample sits one slot before sampleIndex. When sampleIndex is 0 it is in slot
		// 255.
		float timeEnd = timeList[previous < 0 ? newest + 255 : previous];

    	// abort if no time has passed between oldest and newest sample
    	if (timeEnd <= theTime) return false;
    			
    	// buffer not yet full: stretch the end time to what 256 samples would span
    	if (total < 256) timeEnd = (timeEnd - theTime) / total * 256.0f + theTime;

    	// Resampling uses 512 evenly spaced points over the span. frequencyStep works out to
    	// 1/(timeEnd - theTime). For example, a span of 2.56 s gives stepTime 0.005 s and
    	// frequencyStep of about 0.39 Hz.
    	float stepTime = (timeEnd - theTime) / 512.0f;
    	frequencyStep = 1.0f / (512.0f * stepTime);
    	
    	// The interpolation bracket is [thisCount, thisStart] in ring order. Slot 255 is followed
    	// by slot 0.
    	int thisStart = thisCount + 1;
    	if (thisStart >= 256) thisStart = thisCount - 255;
    	float thisT = timeList[thisCount];
    	float lastT = timeList[thisStart];
    	float ya = xInputTemp[thisCount];
    	float yb = xInputTemp[thisStart];
    	double tableLinearSamples[] = resampledSamples;
    	
    	for (int j = 0; j < 512; j++)
    	{
    		// A zero timestamp marks a slot the sensor handler has not written yet. The resampled
    		// value then holds the last known sample instead of interpolating toward it.
    		if (lastT == 0) 
    		{
    			tableLinearSamples[j] = yb;			//time array not yet full
    		}										    							
			else if (thisT == lastT) 
    		{
    			tableLinearSamples[j] = ya;			//avoid singularity if adjacent sample times identical
    		}
			else 
    		{	
    			// interpolate to find value for theTime
    			tableLinearSamples[j] = Plot.along(yb, ya, (theTime - thisT) / (lastT - thisT), ya);
    		}

    		// step to next tabulation point
    		theTime = theTime + stepTime;
	        // Clamping stops the sampling points from running past the newest sample.
	        if (theTime > timeEnd) theTime = timeEnd;
			
    		// if time surpassed boundary of last interpolation get new set of points
	    	while ((theTime > lastT) && (lastT != 0)) 
   			{
	    		int next = thisStart + 1;
	    		// At the end of the ring, thisStart - 255 is 0 because thisStart is 255 here.
	    		if (next >= 256) thisStart -= 255;
	    		else thisStart = next;
	    		float newT = timeList[thisStart];
	    		float newY = xInputTemp[thisStart];
	    		thisT = lastT;
	    		lastT = newT;
	    		ya = yb;
	    		yb = newY;
    		}
    	}

		//*****************************//
		//      COMPUTE SPECTRUM INPUT
		//*****************************//

		realSpectrum[0] = 0.0;
		imagSpectrum[0] = 0.0;
		int j = 0;
		while (j < 512)
		{
			// This ramp weight runs from 0.5 at j = 0, through 1.0 at j = 256, to about 1.498 at j
			// = 511. j is incremented before the store, so the data fills slots 1 to 512 and slot
			// 0 stays zero. That is why these arrays have 513 entries.
			double value = tableLinearSamples[j] * (j + 256) / 512.0;
			j++;
			realSpectrum[j] = value;
			imagSpectrum[j] = 0.0;
		}
	    
	    return true;
	}

	
	/**
	 * From Android 10, this suggests a name zero-padded to four digits (fileCount 7 gives "...
	 * 0007.txt") and lists files already in the folder via MediaStore. No dialog appears if the
	 * query returns null.
	 */
	public final void showMediaSaveDialog() 
	{
		// set zero padding
		String fileCountStr = String.valueOf(fileCount);
		while (fileCountStr.length()<4) fileCountStr = "0" + fileCountStr;
		exportFileName = "Accelerometer Spectrum Data " + fileCountStr + ".txt";
		 
		Uri contentUri = MediaStore.Files.getContentUri("external");
			
		String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=?" ;
		
		// This relative path must match the folder built in the static initializer.
		String[] selectionArgs = new String[] { Environment.DIRECTORY_DOCUMENTS+"/sensorlab/accelerometer/" };
		Cursor cursor = getContentResolver().query(contentUri, null, selection, selectionArgs, null);
		
		if(null != cursor) 
		{
			int count = cursor.getCount();
			String[] files = new String[count];
			if (count > 0) 
			{   
			int i = 0;
			while(cursor.moveToNext())
			{
		        files[i] = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
		        i++;
		    }
			}
			cursor.close();
		
			LayoutInflater factory = LayoutInflater.from(this);		                
			View textEntryDialog = factory.inflate(R.layout.file_dialog_export2, null);
		
  			// Create a custom alert dialog
	    	AlertDialog.Builder fileEntryDialog = new AlertDialog.Builder(this);
	    	fileEntryDialog.setIcon(R.drawable.disk_small);
	    	
			EditText textEdit = textEntryDialog.findViewById(R.id.editText1);
			textEdit.setText(exportFileName); 
					    
			// create list of files
			ListView listView = textEntryDialog.findViewById(R.id.list1);
		    listView.setAdapter(new ArrayAdapter<String>(this, R.layout.listview1, files));
		    listView.setOnItemClickListener(new ItemPickListener(count, 0, textEdit, files));
	 
	    	fileEntryDialog.setView(textEntryDialog);
			
			fileEntryDialog.setCancelable(false)
			.setNegativeButton("Cancel", 
				new AccFreqDialogListener(this,2))  //Cancel
			.setPositiveButton("Save", 
				new AccFreqNameDialogListener(count, 0, textEdit, this, files));
			
		   
	    	AlertDialog dialog2 = fileEntryDialog.create();
		
			// display dialog
	    	dialog2.show();	
		}  
	}
	
	
	/**
	 * This is the save dialog before Android 10. It lists the names in sampleDirectory, and shows
	 * nothing if the folder is missing or cannot be listed.
	 */
	public final void showSaveDialog() 
	{
		String fileCountStr = String.valueOf(fileCount);
		while (fileCountStr.length()<4) fileCountStr = "0" + fileCountStr;
		String tempFileName = "Accelerometer Spectrum Data " + fileCountStr + ".txt";
	    
		if (sampleDirectory.exists()) 
		{
		    File[] files = sampleDirectory.listFiles();
		
		    if (files != null) 
		    {   
			    int count = files.length;
			    String[] fList = new String[count];
			
			    if (count > 0) 
			    {   
					for (int i=0; i<files.length; i++) 
					{
					    fList[i] = files[i].getName();
			    	}
			    }
			            
				LayoutInflater factory = LayoutInflater.from(this);		                
				View textEntryDialog = factory.inflate(R.layout.file_dialog_export2, null);
	    	
		    	// Create a custom alert dialog
		    	AlertDialog.Builder fileEntryDialog = new AlertDialog.Builder(this);
		    	fileEntryDialog.setIcon(R.drawable.disk_small);
		    	fileEntryDialog.setTitle(" Save Data");
		    	
				EditText textEdit = textEntryDialog.findViewById(R.id.editText1);
				
				textEdit.setText(tempFileName); 
				textEdit.setSoundEffectsEnabled(false);
							    
				// create list of files
				ListView listView = textEntryDialog.findViewById(R.id.list1);
			    listView.setAdapter(new ArrayAdapter<String>(this, R.layout.listview1, fList));
			    listView.setOnItemClickListener(new ItemPickListener(count, 1, textEdit, fList));
		 
		    	fileEntryDialog.setView(textEntryDialog);
				
				fileEntryDialog.setCancelable(false)
				.setNegativeButton("Cancel", 
					new AccFreqDialogListener(this,3))  //Cancel
				.setPositiveButton("Save", 
					new AccFreqNameDialogListener(count, 1, textEdit, this, fList));
				
			   
		    	AlertDialog dialog2 = fileEntryDialog.create();
			
				// display dialog
		    	dialog2.show();		
				
			    // disable feedback clicks for dialog buttons
				dialog2.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);       
				dialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setSoundEffectsEnabled(false);		                

			
		    }// end if 
		    
		}
	}

    
	/**
	 * Dispatches a tap at (xx, yy) in the control band. The label row spans 10% to 30% of the
	 * control height, the Start, Stop and Save row spans 40% to 60%, and the Auto-Scale and Clear
	 * row spans 70% to 90%. k is the pointer whose active flag is cleared once a tap is taken.
	 */
	public final void handleTap(float xx, float yy, int k) 
	{
		boolean feedback = soundEnabled;
    	    	
    	// if finger in trace labels row
    	if ((yy >= xRowTop) && (yy < xRowTop + xLabelHeight)) 
    	{
    		// if finger in x list box
    		if ((xx >= controlColumnWidth) && (xx < controlColumnWidth + xLabelWidth)) 
    		{
    			// reset tap activity flag
				pointerActive[k] = false;	
		        // toggle draw x yesno
		        drawX = !drawX;
	            if ((clickSoundId != 0) && (feedback))
				{
		            // play key click in stereo sound
	            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
				}
            	// Each toggle is written to preferences at once, so it survives a restart.
            	savePreferences();
    		}//end if x list box
    		
    		// if finger in y list box
	    	if ((xx >= yRowTop) && (xx < yRowTop + yLabelWidth)) 
    		{
    			// reset tap activity flag
				pointerActive[k] = false;	
		        // toggle draw y yesno
		        drawY = !drawY;
	            if ((clickSoundId != 0) && (feedback))
				{
		            // play key click in stereo sound
	            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
				}
            	savePreferences();
    		}//end if y list box

    		// if finger in z list box
	    	if ((xx >= zRowBottom) && (xx < zRowBottom + zLabelWidth)) 
    		{
    			// reset tap activity flag
				pointerActive[k] = false;	
		        // toggle draw z yesno
		        drawZ = !drawZ;
	            if ((clickSoundId != 0) && (feedback))
				{
		            // play key click in stereo sound
	            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
				}
            	savePreferences();
    		}//end if z list box

    		// if finger in r list box
	    	if ((xx >= thetaRowTop) && (xx < thetaRowTop + rLabelWidth)) 
    		{
    			// reset tap activity flag
				pointerActive[k] = false;	
		        // toggle draw r yesno
		        drawR = !drawR;
	            if ((clickSoundId != 0) && (feedback))
				{
		            // play key click in stereo sound
	            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
				}
            	savePreferences();
    		}//end if r list box

    		// if finger in theta list box
	    	if ((xx >= phiRowBottom) && (xx < phiRowBottom + thetaLabelWidth)) 
    		{
    			// reset tap activity flag
				pointerActive[k] = false;	
		        // toggle draw theta yesno
		        drawTheta = !drawTheta;
	            if ((clickSoundId != 0) && (feedback))
				{
		            // play key click in stereo sound
	            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
				}
            	savePreferences();
    		}//end if theta list box

    		// if finger in phi list box
	    	if ((xx >= phiRowLabelTop) && (xx < phiRowLabelTop + phiLabelWidth)) 
    		{
    			// reset tap activity flag
				pointerActive[k] = false;	
		        // toggle draw phi yesno
		        drawPhi = !drawPhi;
	            if ((clickSoundId != 0) && (feedback))
				{
		            // play key click in stereo sound
	            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
				}
            	savePreferences();
    		}//end if phi list box

    	}// end if trace labels row
    	else
    	{
    		// if finger in start button
	    	if ((xx >= startButtonLeft) && (xx < startButtonLeft + startButtonWidth)) 
    		{
    			if ((yy >= startButtonTop) && (yy < startButtonTop + startButtonHeight))
    			{
    				// only treat as a button press if stopped
    				if (stopped) 
    				{
						startPressedFlag = true;
						startTouchTime = System.currentTimeMillis();
				        
			            if (soundEnabled && ((clickSoundId != 0)))
						{
				            // play key click in stereo sound
			            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
						}
						
						// add the stopped time to the paused total
						pausedDuration += System.currentTimeMillis() - pressStartTime;
			            stopped = false;			            
			            stopEngaged = false;
			            
						savePreferences(); 
						
	    				// reset tap activity flag
						pointerActive[k] = false;
    				}
					return;
    			} //end if ((yy >= startButtonTop) && (yy < startButtonTop + startButtonHeight))
    		}// end if start button pressed
    		
    		// if finger in stop button
	    	if ((xx >= stopButtonLeft) && (xx < stopButtonLeft + stopButtonWidth)) 
    		{
    			if ((yy >= stopButtonTop) && (yy < stopButtonTop + stopButtonHeight))
    			{
	    			// only treat as a button press if running
	    			if (!stopped) 
	    			{
	    				stopPressed = true;
						stopTouchTime = System.currentTimeMillis();
				        
			            if (soundEnabled && ((clickSoundId != 0)))
						{
				            // play key click in stereo sound
			            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
						}
		            	
			            // remember when stopped
	            		pressStartTime = System.currentTimeMillis();
	                    
			            stopped = true;
			            stopEngaged = true;

						savePreferences();  
						
		    			// reset tap activity flag
						pointerActive[k] = false;	
		    		}
					return;
    			}
    		}// end if stop button pressed
    		
    		// if finger in save button
	    	if ((xx >= saveButtonLeft) && (xx < saveButtonLeft + saveButtonWidth)) 
    		{
    			if ((yy >= saveButtonTop) && (yy < saveButtonTop + saveButtonHeight))
    			{	    				
    				savePressed = true;
					saveTouchTime = System.currentTimeMillis();
			        
		            if (soundEnabled && ((clickSoundId != 0)))
					{
			            // play key click in stereo sound
		            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
					}
					savePreferences();
    				
    				// reset tap activity flag
    				pointerActive[k] = false;	
					
					// android 11 and up
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
					{						
						storagePermitted = true;
						storageReady = true;
						
						// check to see if folder is ready and accessible
						try 
						{
							sampleDirectory.mkdirs(); 
				        }
						catch(SecurityException ex) 
						{
							storageReady = false;
				        	runOnUiThread(new AccFreqRunnable(this, 1));
	
				         }// end catch security
					}// end if sdk >= 30
					
					
					// android 10 and lower
					else if ((storagePermitted == false) || (storageReady == false))
					{	
						// storage permission not yet allowed- request from user
						storagePermitted = false;
						if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
						{
							storageReady = false;
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ACCELEROMETER_SAVE_REQUEST_CODE);
						}						
						else
						{
							// storage permission is set allowed
							storagePermitted = true;
							storageReady = true;
							
							// check to see if folder is ready and accessible
							try 
							{
								sampleDirectory.mkdirs(); 
					        }
							catch(SecurityException ex) 
							{
								storageReady = false;
					        	runOnUiThread(new AccFreqRunnable(this, 8));
							}
						}//end else
					}//end android 10 and lower
					
					// check again that write to storage access permission is granted
					if (storagePermitted && storageReady)
					{						
						// Only one save dialog or write can run at a time.
						if (saving)
						{
							Toast toast;
							toast = Toast.makeText(this,"Wait until previous save complete!", Toast.LENGTH_SHORT);	              				
				            toast.show();
				            
				            return;
						}				            
						
						// android 10 and up
						if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
						{
							showMediaSaveDialog();
							return;
						} 
						
						// older versions: check to see if folder is ready and accessible
						storageReady = true;
						try 
						{
							sampleDirectory.mkdirs(); 
				        }
						catch(SecurityException ex) 
						{
							storageReady = false;
				        	runOnUiThread(new AccFreqRunnable(this, 2));

				        }// end catch security
						
						if (storageReady)
						{
							showSaveDialog(); 
						}							
						return;
					}// end if (storagePermitted && storageReady)
					else
					{
						if (storagePermitted) 
						{
							Toast toast;
							toast = Toast.makeText(this,"unable to create/access sensorlab directory!", Toast.LENGTH_LONG);	              				
				            toast.show();
				            return;
						}            
						else
						{
							// remember the request so the save can continue once permission is granted
							pendingSave = true;
							saveRequestTime = System.currentTimeMillis();
						}
					}			
					
					return;
				}// end if save tap
    		}// end save tap
    					
	    	// if finger in autoscale button
	    	if ((xx >= autoScaleLeft) && (xx < autoScaleLeft + autoScaleWidth)) 
    		{
    			if ((yy >= autoScaleTop) && (yy < autoScaleTop + autoScaleHeight))
    			{
    				if ((clickSoundId != 0) && (feedback))
					{
			            // play key click in stereo sound
		            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
					}
					
					// wait until animation thread has drawn everything
	            	while (busy) 
	            	{
	            		try
						{
							Thread.sleep(1);
						}
						catch(InterruptedException ie){}
					}
					// disable animation until drawing done
	    			updating = false;
					autoScale = !autoScale;
					savePreferences();    
					
					// reset tap activity flag
					pointerActive[k] = false;
	            	
					// re-enable animation
					updating = true;
					
					return;
    			}
    		}// end autoscale tap
	    	
	    	// if finger in clear data button
	    	if ((xx >= clearButtonLeft) && (xx < clearButtonLeft + clearButtonWidth)) 
    		{
    			if ((yy >= clearButtonTop) && (yy < clearButtonTop + clearButtonHeight))
    			{
	            	clearPressed = true;
					clearTouchTime = System.currentTimeMillis();
			        
		            if (soundEnabled && ((clickSoundId != 0)))
					{
			            // play key click in stereo sound
		            	soundPool.play(clickSoundId, volume, volume, 0, 0, 1.0f);
					}
		            
					// wait until animation thread has drawn everything
	            	while (busy) 
	            	{
	            		try
						{
							Thread.sleep(1);
						}
						catch(InterruptedException ie){}
					}
					// disable animation until drawing done
	    			updating = false;
					
					// clear data arrays
			    	for (int k1=0; k1 < 256; k1++)
			    	{
				    	timeSamples[k1] = 0;
			    		phiSamples[k1] = 0;
			    		thetaSamples[k1] = 0;
			    		magnitudeSamples[k1] = 0;
			    		zSamples[k1] = 0;
			    		ySamples[k1] = 0;
			    		xSamples[k1] = 0;    
			    	}
			    	
			    	for (int k1=0; k1 < 128; k1++)
			    	{
			    		spectrumPhi[k1] = 0;
			    		spectrumTheta[k1] = 0;
			    		spectrumMagnitude[k1] = 0;
			    		spectrumZ[k1] = 0;
			    		spectrumY[k1] = 0;
			    		spectrumX[k1] = 0;    
			    	}
			    	// The paused total is reset with the buffers because the timestamps restart
			    	// from startClock below, and a stop still running counts from there.
			    	pausedDuration = 0;
					
					savePreferences(); 
	    			
	    			// reset tap activity flag
					pointerActive[k] = false;	
					
					// initialize
		    		sampleCount = 0;
		    		startClock = System.currentTimeMillis();
		    		pressStartTime = startClock;
					sampleIndex = 0;
		    		resetNeeded = true;	       	 		     						
					
					// re-enable animation
					updating = true;
					
					return;
    			}
    		}// end clear tap	    	
    	  
	    	// reset tap activity flag
			pointerActive[k] = false;	
    	}
    	return;
	}
	

	/**
	 * Persists the display toggles and fileCount synchronously. useLinearAccelerometer is left as
	 * stored.
	 */
	public final void savePreferences()
	{
        SharedPreferences.Editor prefsEdit = preferences.edit();
		
        prefsEdit.putBoolean("FdrawX", drawX);
        prefsEdit.putBoolean("FdrawY", drawY);
        prefsEdit.putBoolean("FdrawZ", drawZ);
        prefsEdit.putBoolean("FdrawR", drawR);
        prefsEdit.putBoolean("FdrawT", drawTheta);
        prefsEdit.putBoolean("FdrawP", drawPhi);
        prefsEdit.putBoolean("FAutoScale", autoScale);
        prefsEdit.putInt("FileCountF", fileCount);

		prefsEdit.commit(); 
		return;
	}


	/**
	 * Every resume starts a fresh recording. Buffers, counts and the clock are reset, the sensor
	 * is registered again, and the sound pool is reloaded because onPause releases it.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		// Touches are ignored until the end of this method sets resumed back to true.
		resumed = false;

		resumeTimeMillis = System.currentTimeMillis(); 
		startTimeMillis = resumeTimeMillis; 
		
    	// reset touch pointer flags
		for (int i=0; i<POINTER_LIMIT ; i++) pointerActive[i] = false;
		
		// initialize buffers
	    for (int j=0; j < 256; j++)
	    {
	    	xSamples[j] = 0;
	    	ySamples[j] = 0;
	    	zSamples[j] = 0;
	    	magnitudeSamples[j] = 0;
	    	thetaSamples[j] = 0;
	    	phiSamples[j] = 0;
	    	timeSamples[j] = 0f;
		}

		sampleCount = 0;
		sampleIndex = 0;
		resetNeeded = true;
				
		// start clock for timestamps; the paused total and a stop still running restart with it
		startClock = System.currentTimeMillis(); 
		pausedDuration = 0;
		pressStartTime = startClock;
		
		// load key click sound
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        clickSoundId = soundPool.load(this, R.raw.click, 1);
  
		// get accelerometer sensor and
		// register this class as a listener for the accelerometer sensor
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size();
		if (useLinearAccelerometer == true)
		{
			accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		}
		else	// (useLinearAccelerometer == false)
		{
			accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// SENSOR_DELAY_FASTEST is used only when highSamplingRate was set in onCreate or by the
		// permission result. Otherwise SENSOR_DELAY_GAME is used.
		if (highSamplingRate)
		{
			sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
		else
		{
			sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
		}

		// initialize Handler
		handler = new Handler();
		
		// invoke the tick task after 250 ms
		handler.postDelayed(tickTask, 250);
						
		// allow drawing
		updating = true;	

        // initialize and start animation thread
        graphView.startThread();
		resumed = true;
     
	}// end onResume
	
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		// nothing
	}
	
	/**
	 * Runs for each accelerometer event. It stores x, y, z, r, theta and phi into slot sampleIndex
	 * of the 256-entry ring buffers, with a timestamp in seconds that excludes stopped time. It
	 * then updates the min, max, sum and mean values.
	 */
	@Override
	public final void onSensorChanged(SensorEvent newEvent) 
	{
		float ax = newEvent.values[0];
		float ay = newEvent.values[1];
		float az = newEvent.values[2]; 			
		
		// get software clock time in ms
  		long clockTimeMillis = System.currentTimeMillis(); 
    	
    	// return if stopped
		if (stopped) return;
		
		// wait til spectrum data being transferred
    	while (spectrumBusy)
    	{ 
    		try
			{
				Thread.sleep(1);
			}
			catch(InterruptedException ie){}
    	}
    	
    	// keep the tick task from computing spectra while new sample values are stored
		inSensorHandler = true;
		
		//***********************************************//
		//      Calculate polar coordinates
		//***********************************************//
		
		// r = sqrt(x*x+y*y+z*z)
		// theta = arccos (z / r)
		// phi = arctan (y/x)
		
		lastR = (float) Math.sqrt((az * az + (ay * ay + ax * ax)));	
		// At r = 0, theta is undefined, so lastTheta keeps its previous value.
		if (lastR > 0) 
		{
			// arcos returns value in radians; multiply by 180 and divide by Pi to convert to degrees
    		lastTheta = (float) (Math.acos(az / lastR) / Math.PI * 180.0);
    	}


		// phi in the range 0 to 360 degrees
		if (ay >= 0f)
		{
			// quadrants 1/2
			if (ax >= 0f) 
			{
				if (ax != 0f)
				{			
					lastPhi = (float) (Math.atan(ay/ax) / Math.PI * 180.0);			
				}
				else
				{	
					lastPhi = 90;
				}
			}
			else
			{
				lastPhi = (float) (180.0 - Math.atan(ay/-ax) / Math.PI * 180.0);			
			}			
		}
		else
		{
			// quadrants 3/4
			if (ax >= 0f)
			{
				if (ax != 0f)
				{			
					lastPhi = (float) (360.0 - Math.atan(-ay/ax) / Math.PI * 180.0);			
				}
				else
				{
					lastPhi = 270f;
				}
			}
			else
			{
				lastPhi = (float) (Math.atan(ay/ax) / Math.PI * 180.0 + 180.0);			
			}			
		}
		
		// locate new positionmark in array
		int index = sampleIndex;

		// store new latest samples in current array position
		xSamples[index] = ax;
		ySamples[index] = ay;
		zSamples[index] = az;
		magnitudeSamples[index] = lastR;		
		thetaSamples[index] = lastTheta;
		phiSamples[index] = lastPhi;
		
	    // convert time in milliseconds to float seconds, corrected for paused time
		timeSamples[index] = (clockTimeMillis - startClock - pausedDuration) * 0.001f;
		
		// increment sample index to next free position
		index++;
		// Wrap to slot 0 after 255, so once 256 samples exist the oldest is always overwritten.
		if (index >= 256) index = 0;	

		// save current sample index for next time
		sampleIndex = index;
    	    	    	
		lastX = ax;
		lastY = ay;
		lastZ = az;
		lastMagnitude = lastR;
		lastThetaSample = lastTheta;
		lastPhiSample = lastPhi;

		// The first sample after a reset starts the min and max values at itself and zeroes the
		// sums. Values from a previous run cannot leak into the new extremes.
		if (sampleCount == 0)
		{
			maxX = ax;
			minX = ax;
			maxY = ay;
			minY = ay;
			maxZ = az;
			minZ = az;
			maxMagnitude = lastR;
			minMagnitude = lastR;
			maxTheta = lastTheta;
			minTheta = lastTheta;	
			maxPhi = lastPhi;
			minPhi = lastPhi;

			sumX = 0f;
			sumY = 0f;
			sumZ = 0f;
			sumMagnitude = 0f;
			sumTheta = 0f;
			sumPhi = 0f;			
		}
		else
		{
			if (ax < minX) minX = ax;
			if (ay < minY) minY = ay;
			if (az < minZ) minZ = az;
			if (lastR < minMagnitude) minMagnitude = lastR;
			if (lastTheta < minTheta) minTheta = lastTheta;
			if (lastPhi < minPhi) minPhi = lastPhi;

			if (ax > maxX) maxX = ax;
			if (ay > maxY) maxY = ay;
			if (az > maxZ) maxZ = az;
			if (lastR > maxMagnitude) maxMagnitude = lastR;
			if (lastTheta > maxTheta) maxTheta = lastTheta;
			if (lastPhi > maxPhi) maxPhi = lastPhi;
		}
		
		sampleCount++;
		sumX = sumX + ax;
		sumY = sumY + ay;
		sumZ = sumZ + az;
		sumMagnitude = sumMagnitude + lastR;
		sumTheta = sumTheta + lastTheta;
		sumPhi = sumPhi + lastPhi;
		
		// recalculate accelerometer means
		meanX = sumX / (float) sampleCount;
		meanY = sumY / (float) sampleCount;
		meanZ = sumZ / (float) sampleCount;
		meanMagnitude = sumMagnitude / (float) sampleCount;
		meanTheta = sumTheta / (float) sampleCount;
		meanPhi = sumPhi / (float) sampleCount;
				
		// let the tick task compute spectra again
		inSensorHandler = false;
	}
	
	// Called when the activity is paused
	@Override
	public final void onPause() 
	{
		super.onPause();

		// release soundpool resources
		soundPool.release();
		
		// stop animation thread
		graphView.stopThread();

		if (handler != null) handler.removeCallbacks(tickTask);

		sensorManager.unregisterListener(this);          
		
		return;		
	}
	
	private static final int ACCELEROMETER_SAVE_REQUEST_CODE = 1;		
	private static final int ACCELEROMETER_RATE_REQUEST_CODE = 7;		
	
	// handler for the result of the storage and sampling rate permission requests
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
	    File myDir = sampleDirectory;
	    
	    switch (requestCode) 
	    {
	    
	        case ACCELEROMETER_SAVE_REQUEST_CODE: 
	        {
	            if (grantResults.length > 0) 
	            {
	            	// if request accepted:
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	                {		                	
	            		storagePermitted = true;
	            		storageReady = true;								
						try 
						{
						    myDir.mkdirs(); 
					    }
				        catch(SecurityException ex) 
				        {
				        	storageReady = false;
				        	runOnUiThread(new AccFreqRunnable(this, 9));
				        }// end catch security
						
						// continue a save requested within the last five seconds
						if (storageReady && pendingSave) 
						{
							pendingSave = false;
							if ((System.currentTimeMillis() - saveRequestTime) < 5000)
							{
								if (saving)
								{
									Toast toast;
									toast = Toast.makeText(this,"Wait until previous save complete!", Toast.LENGTH_SHORT);	              				
						            toast.show();
								}
								else
								{
									// android 10 and up
									if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
									{
										showMediaSaveDialog();
									} 
									else
									{
										// check to see if folder is ready and accessible
										storageReady = true;
										try 
										{
											myDir.mkdirs(); 
								        }
										catch(SecurityException ex) 
										{
											storageReady = false;
								        	runOnUiThread(new AccFreqRunnable(this, 10));
										}// end catch security
										
										if (storageReady)
										{
											showSaveDialog(); 
										}											
									}// end else
								}
							}							
						}

	                }
	                else 
	                {// if permission denied:
	                	storagePermitted = true;
                		Toast.makeText(this, "Write to Storage Permission has been denied.  You can change the granted permissions for this app in the Android setttings.", Toast.LENGTH_LONG).show();	                	
	                }
	            }
	            // otherwise ignore
	            break;
	        }
	        
	        case ACCELEROMETER_RATE_REQUEST_CODE:
	        {
	            if (grantResults.length > 0) 
	            {
	            	// if request accepted:
	                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	                {		
	                	// Read when the listener is registered in onResume.
	                	highSamplingRate = true;
	                }
	                else 
	                {// if permission denied:	
	                	highSamplingRate = false;
	                }
	            }
	            break;
	        }
	    
	    }
	}// end onRequestPermissionsResult
	
	
	
	
   static 
   { 
	   // This is the public Documents folder plus sensorlab/accelerometer. The MediaStore query in
	   // showMediaSaveDialog uses the same relative path.
	   sampleDirectory = new File(Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DOCUMENTS) + "/sensorlab/accelerometer");  
   }
            
}// end AccFreq
