/*
 * Turns accelerometer readings into an RGB colour and records up to twelve touch pointers, with an
 * AccelerometerView (built here and given this activity) as the content view. onCreate reads the
 * linear-accelerometer preference, asks for the high-sampling-rate permission on SDK 31+, builds
 * paints and crops a background bitmap to the screen. onResume picks a sensor, registers at a rate
 * chosen by useHighRate and starts the view's thread; onPause stops that thread and unregisters.
 * Sensor and touch callbacks leave their results in public fields.
 */
package com.ralvalor.accelerometer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;

import app.accelerometer.ui.AccelerometerView;

public class AccLight extends Activity implements OnTouchListener, SensorEventListener {

	public float canvasHeight;
	public Bitmap background;
	
	/**
	 * Three-slot ring buffers of the latest samples per axis; historyIndex is the next slot to
	 * write and cycles 0, 1, 2.
	 */
	public final float[] xHistory = new float[3];
    public final float[] yHistory = new float[3];
    public final float[] zHistory = new float[3];
    
	/**
	 * Each stays within 0..255 after every sensor event, because of the clamps at the end of
	 * onSensorChanged.
	 */
	public int red;				// Colour levels on this screen
	public int green;
	public int blue;
	public int historyIndex = 0;

	public long startTime = 0; 	// Timing
	
	public Paint textPaint, textShadowPaint, textOutlinePaint, textBorderPaint;
	public Paint strokePaint, redPaint, greenPaint, bluePaint, yellowPaint, magentaPaint;
	public Paint plainPaint;

	public Canvas canvas;
	public AccelerometerView lightView;
	
	public float screenWidth;
	public float screenHeight;

	/**
	 * Set in onResume, so both are null until the first resume.
	 */
	public SensorManager sensorManager;
	public Sensor sensor;
	public boolean useHighRate = false;
	public boolean useLinearAccelerometer = false;
	public SharedPreferences prefs;

	/**
	 * Indexed by pointer id; onTouch ignores ids above 11.
	 */
	public final float[] touchX = new float[12]; 			// Touch history, therefore
	public final float[] touchY = new float[12]; 			// last touched position
	/**
	 * Thirty trail points per pointer id; onTouch only fills them on a press and never advances
	 * trailIndex.
	 */
	public final float[][] touchHistoryX = new float[12][30];		// 2d touch history
	public final float[][] touchHistoryY = new float[12][30];
	public int trailIndex = 0;
	public final boolean[] pointerDown = new boolean[12];
	/**
	 * Stays false until onResume has registered the sensor and started the view thread; onTouch
	 * ignores events while it is false.
	 */
	public boolean resumed = false;

	public long lastUpdate = 0;
	public long lastFrameTime = 0;

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = getResources().getDisplayMetrics().heightPixels;

		useHighRate = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// SDK 31+
			if (checkSelfPermission(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) != PackageManager.PERMISSION_GRANTED) {
				// Request code 7 is matched in onRequestPermissionsResult; useHighRate stays false
				// until a grant arrives and is only read when onResume registers the listener.
				requestPermissions(new String[]{Manifest.permission.HIGH_SAMPLING_RATE_SENSORS}, 7);
			} else {
				useHighRate = true;
			}
		} else {
			// SDK < 31
			useHighRate = true;
		}
		
        prefs = getSharedPreferences( "prefs", MODE_PRIVATE);
        SharedPreferences.Editor mEdit = prefs.edit();
		// The default is written only when the key is absent, so a stored choice survives; commit
		// writes synchronously before the value is read back.
		if (!prefs.contains("useLinearAccelerometer")) {
			mEdit.putBoolean("useLinearAccelerometer", useLinearAccelerometer);
		}
		mEdit.commit();
		this.useLinearAccelerometer = prefs.getBoolean("useLinearAccelerometer", this.useLinearAccelerometer);

		// Create the initial color
		this.red = 0;
		this.green = 0;
		this.blue = 0;

		// A general purpose paint
		plainPaint = new Paint();
		plainPaint.setStrokeWidth(1);

		strokePaint = new Paint();
		strokePaint.setColor(Color.argb(255, 255, 150, 0));
		strokePaint.setStrokeWidth(1);
		strokePaint.setStyle(Style.STROKE);

		textPaint = new Paint();
		textPaint.setColor(Color.argb(250, 255, 250, 250));
		// Text size is a thirtieth of the screen height, e.g. 2400 px tall gives 80 px text.
		textPaint.setTextSize(screenHeight / 30);
		textPaint.setStrokeWidth(3);

		textShadowPaint = new Paint();
		textShadowPaint.setStrokeWidth(3);
		textShadowPaint.setColor(Color.argb(250, 0, 0, 0));
		textShadowPaint.setTextSize(screenHeight / 30);

		textOutlinePaint = new Paint();
		textOutlinePaint.setStrokeWidth(3);
		textOutlinePaint.setColor(Color.argb(250, 120, 120, 120));
		textOutlinePaint.setTextSize(screenHeight / 30);

		textBorderPaint = new Paint();
		textBorderPaint.setStrokeWidth(3);
		textBorderPaint.setStyle(Style.STROKE);
		textBorderPaint.setColor(Color.argb(120, 0, 0, 0));

		redPaint = new Paint();
		redPaint.setColor(Color.argb(150, 255, 0, 0));
		redPaint.setStrokeWidth(10);
		greenPaint = new Paint();
		greenPaint.setColor(Color.argb(150, 0, 255, 0));
		greenPaint.setStrokeWidth(10);
		bluePaint = new Paint();
		bluePaint.setColor(Color.argb(150, 0, 0, 255));
		bluePaint.setStrokeWidth(10);
		yellowPaint = new Paint();
		yellowPaint.setColor(Color.argb(150, 255, 255, 0));
		yellowPaint.setStrokeWidth(10);
		magentaPaint = new Paint();
		magentaPaint.setColor(Color.argb(150, 255, 0, 255));
		magentaPaint.setStrokeWidth(10);

		canvasHeight=screenHeight;
		
		Options opt = new Options();
		// With inScaled off the resource is decoded at its stored pixel size, and the explicit
		// createScaledBitmap below does all the resizing.
		opt.inScaled = false;
		opt.inSampleSize = 1;
		opt.inTargetDensity = 320;

		// Load the background image
		if(screenWidth>canvasHeight*0.75f) {
			Bitmap bg1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightbackground, opt);
			Bitmap bg = Bitmap.createScaledBitmap(bg1, (int) screenWidth, (int) (screenWidth / 3 * 4), true);
			int diff = (int) ((screenWidth / 3) * 4 - canvasHeight);
			diff = (diff / 2);
			if (diff < 0) {
				diff = 0;
			}			
			background = Bitmap.createBitmap(bg, 0, diff, (int) screenWidth, (int) canvasHeight);
		}else{
			Bitmap bg1 = BitmapFactory.decodeResource(getResources(), R.drawable.lightbackground, opt);
			Bitmap bg = Bitmap.createScaledBitmap(bg1, (int)((canvasHeight) * 0.75f), (int) canvasHeight, true);
			int diff = (int) ((canvasHeight * 0.75f) - screenWidth);
			diff = (diff / 2);
			if (diff < 0) {
				diff = 0;
			}
			background = Bitmap.createBitmap(bg, diff, 0, (int) screenWidth, (int) canvasHeight);
		}

		startTime = System.currentTimeMillis();
		// Registering this activity as touch listener routes the view's events to onTouch.
		lightView = new AccelerometerView(this, this);
		lightView.setOnTouchListener(this);
		setContentView(lightView);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Relies on onResume having run, since sensorManager is only assigned there.
		lightView.stopThread();
		sensorManager.unregisterListener(this);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults array, as Android delivers for an interrupted request, leaves
		// useHighRate unchanged.
		if (requestCode == 7 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				useHighRate = true;
			} else {
				useHighRate = false;
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		resumed = false;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (useLinearAccelerometer) {
			if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			} else {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
			}
		} else {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// FASTEST is used only when the permission was granted or the SDK is below 31; GAME
		// otherwise.
		if (useHighRate) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		} else {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		lightView.startThread();
		resumed=true;
	}

	@Override
	public final void onSensorChanged(SensorEvent sensorEvent) {
		float xAccel = sensorEvent.values[0];
		float yAccel = sensorEvent.values[1];
		float zAccel = sensorEvent.values[2];

		float maxColour = 255;

		// Start summing from the newest sample and walk backwards
		int x = this.historyIndex;
		xHistory[this.historyIndex] = xAccel;
		yHistory[this.historyIndex] = yAccel;
		zHistory[this.historyIndex] = zAccel;
		this.historyIndex++;
		if (this.historyIndex >= 3)
			this.historyIndex = 0;
		float xAx = 0;
		float yAx = 0;
		float zAx = 0;
		float factor = 1f;
		for (int i = 0; i < 3; i++) {
			xAx += xHistory[x] * factor;
			yAx += yHistory[x] * factor;
			zAx += zHistory[x] * factor;
			x--;
			if (x < 0) {
				x = 2;
			}
		}

		// Rescales the summed vector to length 255, so only its direction sets the colour. Flat on
		// a table, three samples of (0,0,9.8) sum to (0,0,29.4) and become (0,0,255), pure blue.
		// An all-zero sum makes mult infinite, the products NaN, and the int casts below give 0,
		// so black.
		float mult = (float) (maxColour / (Math.sqrt(xAx * xAx + yAx * yAx + zAx * zAx)));
		xAx *= mult;
		yAx *= mult;
		zAx *= mult;

		int r = 0;
		int g = 0;
		int b = 0;

		// Positive x adds red, negative x adds red and green; positive y adds green, negative y
		// adds blue and red; positive z adds blue, negative z adds blue and green.
		if (xAx > 0) {
			r += (int) Math.abs(xAx);
		} else {
			r += (int) Math.abs(xAx);
			g += (int) Math.abs(xAx);
		}

		if (yAx > 0) {
			g += (int) Math.abs(yAx);
		} else {
			b += (int) Math.abs(yAx);
			r += (int) Math.abs(yAx);
		}

		if (zAx > 0) {
			b += (int) Math.abs(zAx);
		} else {
			b += (int) Math.abs(zAx);
			g += (int) Math.abs(zAx);
		}

		// Two axes can feed one channel past 255. E.g. (-180,-180,0): r = 180+180 = 360, clamped
		// to 255, with g and b at 180 each.
		if (r > 255) {
			r = 255;
		}
		if (g > 255) {
			g = 255;
		}
		if (b > 255) {
			b = 255;
		}

		// Store the colour as three values
		this.red = r;
		this.green = g;
		this.blue = b;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Touches before onResume finishes are dropped, yet true is still returned below.
		if(resumed){

		final int pointerCount = event.getPointerCount();

		// Updates the last position of every pointer in the event, which is why ACTION_MOVE needs
		// no work of its own.
		for (int p = 0; p < pointerCount; p++) {
			final int pointerId = event.getPointerId(p);
			switch (pointerId) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				this.touchX[pointerId] = event.getX(p);
				this.touchY[pointerId] = event.getY(p);
				break;
			}
		}
		// The action index names the pointer that went down or up; for ACTION_MOVE it is 0 and the
		// switch does nothing.
		int i = event.getActionIndex();
		final int action = event.getActionMasked();
		final int pointerId = event.getPointerId(i);
		switch (pointerId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				this.pointerDown[pointerId] = false;
				break;
			case MotionEvent.ACTION_DOWN:
				// Filling the whole trail with the press point starts a new trail with no stale
				// points from an earlier press.
				for (int a = 0; a < 30; a++) {
					this.touchHistoryX[pointerId][a] = this.touchX[pointerId];
					this.touchHistoryY[pointerId][a] = this.touchY[pointerId];
				}
				this.pointerDown[pointerId] = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture ends every pointer.
				for (int a = 0; a < 12; a++) {
					this.pointerDown[a] = false;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				for (int a = 0; a < 30; a++) {
					this.touchHistoryX[pointerId][a] = this.touchX[pointerId];
					this.touchHistoryY[pointerId][a] = this.touchY[pointerId];
				}
				this.pointerDown[pointerId] = true;
				break;
			// Only the lifted pointer is cleared; its trail and last position stay in place until
			// it is pressed again.
			case MotionEvent.ACTION_POINTER_UP:
				this.pointerDown[pointerId] = false;
				break;
			}
		}
	}
	// Returning true claims the gesture, so later move and up events keep arriving at this
	// listener.
	return true;
	}
}
