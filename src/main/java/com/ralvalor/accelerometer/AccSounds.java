/*
 * Turns accelerometer readings into a tilt direction and strength, and tracks multi-touch
 * pointers, keeping all results in public fields that AccelerometerView and the two SoundSynthTask
 * runnables reach through the activity reference they are given. Each sensor event maps the
 * horizontal tilt direction to one of 16 sectors and the tilt from flat to an intensity. A change
 * of sector releases the voice slot holding the old sector and claims a free slot for the new one.
 * onResume resets this state, starts a SoundSynthTask in mode 0 and one in mode 1 around creating
 * and playing an AudioTrack, and sets running last. onPause clears the flags and joins each thread
 * before releasing the track and unregistering the sensor.
 */
package com.ralvalor.accelerometer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;

import app.accelerometer.ui.AccelerometerView;
import app.accelerometer.ui.SoundSynthTask;

/**
 * Activity that turns device tilt into a sector (0..15) and loudness for a voice synth, and tracks
 * up to 12 touch pointers. The wavetable builder and the audio mixer run on two SoundSynthTask
 * threads started in onResume.
 */
public class AccSounds extends Activity implements View.OnTouchListener, SensorEventListener {
   /**
    * Holds the useLinearAccelerometer setting, which onCreate writes with its default on first
    * launch.
    */
   public SharedPreferences prefs;
   public SensorManager sensorManager;
   public AccelerometerView view;
   public Sensor sensor;
   /**
    * Both threads are created anew in each onResume and joined in onPause.
    */
   public Thread buildThread;
   public Thread audioThread;
   public AudioTrack audioTrack;
   /**
    * At least 8192, or the AudioTrack minimum if that is larger; also the length of audioBuffer.
    */
   public int bufferSize;
   public Random random;

   public Paint whitePaint, blackOutlinePaint, shadowPaint, darkPaint, grayStrokePaint, yellowGlowPaint;
   public Paint orangePaint, blackTextPaint;
   public Paint redPaint, greenPaint, bluePaint, yellowPaint, magentaPaint, outlinePaint;

   public Bitmap backgroundBitmap, highlightBitmap;
   /**
    * Display rotation in degrees (0, 90, 180 or 270), read once in onCreate and added to every
    * azimuth.
    */
   public float screenRotation=0;

   /**
    * Selects SENSOR_DELAY_FASTEST over SENSOR_DELAY_GAME at registration, so a permission granted
    * later applies only from the next onResume.
    */
   public boolean highSamplingAllowed=false;
   public boolean useLinearAccelerometer=false;
   public long startTime=0;
   public boolean buildRunning=false;

   public boolean rebuildWavetable=false;
   public float accelX, accelY, accelZ;

   // Synth control
   public boolean running=false;
   public final float[] mixBuffer = new float[1024];

   // Multi-Voice Synth System with Decay
   public boolean audioPlaying=false;
   /**
    * previousSector is -1 after each onResume, so the first sensor event always counts as a sector
    * change; selectedSector is only reset here.
    */
   public int currentSector=0, previousSector=-1, selectedSector=-1;

   // Voice slots with sector tracking
   private static final int MAX_VOICES=5;
   /**
    * A slot is claimed only while this is false, and this class clears it only in onResume, so
    * freeing a slot during play happens outside this class.
    */
   public final boolean[] slotActive = new boolean[MAX_VOICES];
   public final boolean[] slotHeld = new boolean[MAX_VOICES];  // Is sector currently active?
   public final int[] slotSector = new int[MAX_VOICES];  // Which sector
   /**
    * Reset to 0 whenever a slot is claimed, so each new voice starts at the beginning of its
    * cycle.
    */
   public final int[] phase = new int[MAX_VOICES];
   /**
    * Both times come from System.currentTimeMillis: start when claimed, end when the tilt leaves
    * the slot's sector.
    */
   public final long[] slotStartTime = new long[MAX_VOICES];
   public final long[] slotEndTime = new long[MAX_VOICES];
   public final float[] lastEnvelope = new float[MAX_VOICES];
   public final float[] heldLevel = new float[MAX_VOICES];
   public final float[] envelope = new float[MAX_VOICES];  // Current decay level
   public final boolean[] slotAttackDone = new boolean[MAX_VOICES];
   public final boolean[] slotSustained = new boolean[MAX_VOICES];

   // Decay settings
   public final float[] decayFactor = new float[MAX_VOICES];

   // Attack and release times (ms) and harmonics
   public final float[] attackTime = new float[1];
   public final float[] releaseTime = new float[1];
   public final int[] harmonicCount = new int[1];
   /**
    * Only the first 8 of 10 entries are filled: harmonic i gets amplitude 6200/(i+1) and
    * multiplier i+1, e.g. the third gets about 2066.7 and 3.
    */
   public final float[][] harmonicAmplitudes = new float[1][10];
   public final float[][] harmonicMultipliers = new float[1][10];

   // Wave table
   public final float[][] wavetables = new float[16][3350];  // 16 patterns, max 3350 samples each
   public final int[] tableCycles = new int[16];
   public final int[] tableLengths = new int[16];

   // Wavetable build progress, screen and tilt
   public boolean building=false;
   public float buildProgress=0.0f;
   public float screenWidth, screenHeight;
   /**
    * Equal to screenHeight; the bitmaps are cropped to this height.
    */
   public float viewHeight;
   /**
    * 0..1 from inclination: 1 when the device stands on edge (90 degrees), 0 when flat face up or
    * face down.
    */
   public float closeness;
   /**
    * Square of closeness, so a 45-degree tilt gives 0.5 and then 0.25.
    */
   public float intensity;
   public float smoothedIntensity;
   /**
    * Angle in degrees, 0..180, between the acceleration vector and the device z axis.
    */
   public float inclination;
   public float azimuth;
   public float buildTotal=100.0f;
   public short[] audioBuffer;
   /**
    * Indexed by pointer id, not by pointer index, so a pointer keeps its slot while others lift.
    */
   public final float[] touchX = new float[12];  // Max 12 simultaneous touches
   public final float[] touchY = new float[12];

   // Touch trail per pointer
   public final float[][] trailX = new float[12][30];  // Last 30 positions per pointer
   public final float[][] trailY = new float[12][30];
   public int trailIndex = 0;

   // Touch state
   public final boolean[] pointerDown = new boolean[12];

   // Voices for touches (A, B, C)
   public final int[] pointerVoiceA = new int[12];
   public final int[] pointerVoiceB = new int[12];
   public final int[] pointerVoiceC = new int[12];

   public Canvas canvas;

   public long frameStartTime=0, lastFrameTime=0;

   /**
    * Sets up the window, the high-rate sensor permission, the stored sensor preference, the
    * cropped bitmaps, the paints and the harmonic tables, then shows the view.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      screenWidth=getResources().getDisplayMetrics().widthPixels;
      screenHeight=getResources().getDisplayMetrics().heightPixels;

      // Below Android S no permission is needed; otherwise the flag stays false until
      // onRequestPermissionsResult reports a grant for request code 7.
      highSamplingAllowed=false;
      if (Build.VERSION.SDK_INT<Build.VERSION_CODES.S) highSamplingAllowed=true;
      else {
         if (checkSelfPermission(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)!= PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.HIGH_SAMPLING_RATE_SENSORS},7 );
         }
         else highSamplingAllowed=true;
      }

      Display display=((WindowManager) (getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
      int orientation=display.getRotation();
      if (orientation==Surface.ROTATION_0) { screenRotation=0f; }
      if (orientation==Surface.ROTATION_90) { screenRotation=90f;}
      if (orientation==Surface.ROTATION_180) { screenRotation=180f;}
      if (orientation==Surface.ROTATION_270) { screenRotation=270f; }
      random=new Random();
      // Seeds the key with the default false only when it is absent, commits synchronously, then
      // reads it back, so a stored true survives.
      prefs=getSharedPreferences("prefs", MODE_PRIVATE);
      SharedPreferences.Editor editor=prefs.edit();
      if (!prefs.contains("useLinearAccelerometer")) editor.putBoolean("useLinearAccelerometer", useLinearAccelerometer);
      editor.commit();
      useLinearAccelerometer=prefs.getBoolean("useLinearAccelerometer", useLinearAccelerometer);

      viewHeight=screenHeight;
      // Decodes at density 320 without scaling, leaving createScaledBitmap to do all resizing.
      BitmapFactory.Options opts=new BitmapFactory.Options();
      opts.inScaled=false;
      opts.inSampleSize=1;
      opts.inTargetDensity=320;

      // For a screen wider than 3:4, the image is scaled to full width at 4:3 height and cropped
      // around the vertical centre, e.g. 1200x1400 scales to 1200x1600 and crops from y=100.
      if (screenWidth>(viewHeight*0.75f)) {
         Bitmap temp=BitmapFactory.decodeResource(getResources(), R.drawable.soundsbackground, opts);
         Bitmap temp2=Bitmap.createScaledBitmap(temp, (int)screenWidth, (int)(screenWidth/3*4), true);
         int offset=(int)(((screenWidth / 3f *4)-viewHeight)/ 2f);
         // Keeps createBitmap from getting a negative start when the scaled size rounds below the
         // view size.
         if (offset<0) offset=0;
         backgroundBitmap=Bitmap.createBitmap(temp2, 0, offset, (int)screenWidth, (int)viewHeight);

         temp=BitmapFactory.decodeResource(getResources(), R.drawable.soundshighlight, opts);
         temp2=Bitmap.createScaledBitmap(temp, (int)screenWidth, (int)(screenWidth/3*4), true);
         offset=(int)(((screenWidth / 3f * 4) - viewHeight) / 2f);
         if (offset<0) offset=0;
         highlightBitmap=Bitmap.createBitmap(temp2, 0, offset, (int)screenWidth, (int)viewHeight);
      }
      else {
         Bitmap temp=BitmapFactory.decodeResource(getResources(), R.drawable.soundsbackground, opts);
         Bitmap temp2=Bitmap.createScaledBitmap(temp, (int)(viewHeight*0.75f), (int)viewHeight, true);
         int offset=(int)(((viewHeight*0.75f)-screenWidth) / 2f);
         if (offset<0) offset=0;
         backgroundBitmap=Bitmap.createBitmap(temp2, offset, 0, (int)screenWidth, (int)viewHeight);

         temp=BitmapFactory.decodeResource(getResources(), R.drawable.soundshighlight, opts);
         temp2=Bitmap.createScaledBitmap(temp, (int)(viewHeight*0.75f), (int)viewHeight, true);
         offset=(int)(((viewHeight*0.75f)-screenWidth) / 2f);
         if (offset<0) offset=0;
         highlightBitmap=Bitmap.createBitmap(temp2, offset, 0, (int)screenWidth, (int)viewHeight);
      }

      // Each copied Paint inherits the previous one's text size, stroke and style; e.g. redPaint
      // keeps blackTextPaint's text size of viewHeight/26.
      outlinePaint=new Paint();
      outlinePaint.setStrokeWidth(2.0f);
      outlinePaint.setStyle(Paint.Style.STROKE);
      outlinePaint.setColor(Color.argb(200, 240, 240, 240));
      whitePaint=new Paint();
      whitePaint.setColor(Color.argb(250, 255, 250, 250));
      whitePaint.setTextSize(screenHeight/30);
      blackOutlinePaint=new Paint(whitePaint);
      blackOutlinePaint.setStrokeWidth(3f);
      blackOutlinePaint.setColor(Color.argb(250, 0, 0, 0));
      blackOutlinePaint.setTextSize(screenHeight/30);
      shadowPaint=new Paint(blackOutlinePaint);
      shadowPaint.setStrokeWidth(3f);
      shadowPaint.setColor(Color.argb(170, 80, 90, 80));
      darkPaint=new Paint();
      darkPaint.setColor(Color.argb(200, 20, 20, 20));
      grayStrokePaint=new Paint(darkPaint);
      grayStrokePaint.setStrokeWidth(3f);
      grayStrokePaint.setColor(Color.argb(100, 120, 120, 120));
      grayStrokePaint.setStyle(Paint.Style.STROKE);
      yellowGlowPaint=new Paint(grayStrokePaint);
      yellowGlowPaint.setStrokeWidth(3f);
      yellowGlowPaint.setColor(Color.argb(220, 250, 240, 40 ));
      yellowGlowPaint.setStyle(Paint.Style.FILL);
      orangePaint=new Paint();
      orangePaint.setColor(Color.argb(200, 255, 200, 50 ));
      orangePaint.setTextSize(viewHeight/26);
      blackTextPaint=new Paint(orangePaint);
      blackTextPaint.setStrokeWidth(3f);
      blackTextPaint.setColor(Color.argb(200, 0, 0, 0));
      blackTextPaint.setTextSize(viewHeight/26);
      redPaint=new Paint(blackTextPaint);
      redPaint.setStrokeWidth(3f);
      redPaint.setColor(Color.argb(150, 255, 0, 0));
      greenPaint=new Paint(redPaint);
      greenPaint.setStrokeWidth(10f);
      greenPaint.setColor(Color.argb(150, 0, 255, 0));
      bluePaint=new Paint(greenPaint);
      bluePaint.setStrokeWidth(10f);
      bluePaint.setColor(Color.argb(150, 0, 0, 255));
      yellowPaint=new Paint(bluePaint);
      yellowPaint.setStrokeWidth(10f);
      yellowPaint.setColor(Color.argb(150, 255, 255, 0));
      magentaPaint=new Paint(yellowPaint);
      magentaPaint.setStrokeWidth(10f);
      magentaPaint.setColor(Color.argb(150, 255, 0, 255));
      magentaPaint.setStrokeWidth(10);

      attackTime[0]=200;
      releaseTime[0]=attackTime[0]+300;
      harmonicCount[0]=8;
      decayFactor[0]=0.97f;

      for (int i=0; i<harmonicCount[0]; i++) {
         harmonicAmplitudes[0][i]=6200f/ (i + 1);
         harmonicMultipliers[0][i]=i + 1;
      }

      startTime=System.currentTimeMillis();
      // The view gets this activity for both constructor arguments; touches reach onTouch below.
      view=new AccelerometerView(this, this);
      view.setOnTouchListener(this);
      setContentView(view);
   }

   /**
    * Order matters: the view thread stops first, the track is paused and flushed before the audio
    * thread is joined, and release comes only after that join.
    */
   @Override
   public final void onPause()
   {
      super.onPause();
      view.stopThread();

      if (audioPlaying) {
         audioPlaying=false;
         audioTrack.pause();
         audioTrack.flush();
         try {  audioThread.join();  } catch (InterruptedException e) { e.printStackTrace(); }
         audioTrack.release();
      }

      if (buildRunning) {
         buildRunning = false;
         if (buildThread != null)
            try { buildThread.join(); } catch (InterruptedException e) { e.printStackTrace();  }
      }
      // Uses the SensorManager set in onResume.
      sensorManager.unregisterListener(this);
   }

   // Handle permission result
   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (requestCode==7 && grantResults.length > 0) {
         if (grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            highSamplingAllowed=true;
         } else {
            highSamplingAllowed=false; // Fallback to normal mode
         }
      }
   }

   /**
    * Clearing running first makes onTouch ignore touches until setup ends.
    */
   @Override
   public final void onResume()
   {
      super.onResume();
      running=false;
      buildRunning=false;
      audioPlaying=false;
      rebuildWavetable=false;
      smoothedIntensity=0;
      intensity=0;
      // Forces the first sensor event to start a voice even if the tilt sector did not change
      // during the pause.
      previousSector=-1;
      selectedSector=-1;
      for (int i=0; i<12; i++)  pointerDown[i]=false;
      for (int i=0; i<MAX_VOICES; i++)  slotActive[i]=false;

      // Start wavetable builder thread
      buildThread=new Thread(new SoundSynthTask(this,0));
      buildThread.start();
      sensorManager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
      // With the preference on, TYPE_LINEAR_ACCELERATION is used only when the device lists no
      // TYPE_ACCELEROMETER sensor.
      if (useLinearAccelerometer) {
         if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size()!=0  ) sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
         else sensor=sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
      }
      else sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      if (highSamplingAllowed) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
      else sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);

      // audioPlaying was cleared above, so this branch runs on every resume.
      if (!audioPlaying) {
         audioPlaying=true;
         bufferSize=8192;
         int min=AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
         if (bufferSize<min) bufferSize=min;
         audioTrack=new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
         audioBuffer=new short[bufferSize];
         audioThread=new Thread(new SoundSynthTask(this,1));
         // The track is already playing when the audio thread starts.
         audioTrack.play();

         audioThread.setPriority(Thread.MAX_PRIORITY);
         audioThread.start();
      }
      // Set only after both threads have started and the track is playing.
      rebuildWavetable=true;
      view.startThread();
      running=true;
   }

   /**
    * Runs on each accelerometer reading; besides updating tilt fields it claims and releases voice
    * slots.
    */
   @Override
   public final void onSensorChanged(SensorEvent sensorEvent) {
      accelX=sensorEvent.values[0];
      accelY=sensorEvent.values[1];
      accelZ=sensorEvent.values[2];
      // A zero magnitude leaves the previous inclination in place and avoids dividing by zero.
      float magnitude=(float)Math.sqrt(accelX*accelX+accelY*accelY+accelZ*accelZ);
      if (magnitude>0) { inclination=(float) (Math.acos(accelZ/magnitude)/Math.PI*180); }
      // Each quadrant uses atan of a positive ratio plus an offset, e.g. x=1,y=1 gives 45,
      // x=-1,y=1 gives 135, x=-1,y=-1 gives 225.
      if (accelY>=0 && accelX>=0 ) { // quadrant 0-90
         if (accelX==0) azimuth=90f; else  azimuth=(float) (Math.atan(accelY/accelX)/Math.PI*180);
      }
      if (accelY>=0 && accelX<0 ) { // quadrant 90-180
         azimuth=(float) (180-Math.atan(accelY/-accelX)/Math.PI*180);;
      }
      if (accelY<0 && accelX>=0 ) { // quadrant 270-360
         if (accelX==0) azimuth=270f; else  azimuth=(float) (360-Math.atan(-accelY/accelX)/Math.PI*180);
      }
      if (accelY<0 && accelX<0 ) { // quadrant 180-270
         azimuth=(float) (180+Math.atan(accelY/accelX)/Math.PI*180);
      }
      // Adds 90 and the screen rotation, then wraps into 0..360.
      azimuth=azimuth+90f+screenRotation;
      while (azimuth<0) azimuth+=360;
      while (azimuth>360) azimuth-=360;
      // Boundaries fall on multiples of 22.5: azimuth 100 gives round(3.94)=4 and sector 11;
      // azimuth under 22.5 gives index 0 and sector 15; 360 rounds to 16, capped to 15, giving
      // sector 0.
      int sectorIndex=(int)Math.round((azimuth-11.25)/22.5);
      if (sectorIndex<0) sectorIndex=0;
      currentSector=15-Math.min(15,sectorIndex);

      closeness=(90-Math.abs(90-inclination)) /90;
      intensity=closeness*closeness;


      // STOP voices that left their sectors
      if (currentSector!=previousSector) {
         for (int i=0; i<MAX_VOICES; i++) {
            if (slotActive[i] && slotSector[i]==previousSector && slotHeld[i]) {
               slotHeld[i]=false;
               slotEndTime[i]=System.currentTimeMillis();
            }
         }
      }

      // START new voice if entered a new sector
      if (currentSector!=previousSector) {
         boolean activated=false;
         for (int i=0; i<MAX_VOICES && !activated; i++) {
            if (!slotActive[i]) {
               slotHeld[i]=true;
               slotSector[i]=currentSector;
               phase[i]=0;
               slotAttackDone[i]=false;
               slotSustained[i]=false;
               slotStartTime[i]=System.currentTimeMillis();
               lastEnvelope[i]=0;
               envelope[i]=0;
               heldLevel[i]=0;  // Recalculate
               slotActive[i]=true;
               activated=true;
            }
         }
      }
      // A free slot 0 follows the tilt; a sounding or fading voice keeps its own sector.
      if (!slotActive[0]) slotSector[0]=currentSector;
      // Stored only after both blocks have compared against the old value.
      previousSector=currentSector;
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int i) { }


   /**
    * Always returns true so the view keeps receiving the gesture, even while not running or for
    * ignored pointers.
    */
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (!running) return true;

      final int action=event.getActionMasked();
      // At most 12 pointers are read, and ids of 12 or more are skipped below.
      final int pointerCount=Math.min(event.getPointerCount(), 12);
      final int pointerIndex=event.getActionIndex();
      final int pointerId=event.getPointerId(pointerIndex);

      // Update all pointer positions
      for (int i=0; i<pointerCount; i++) {
         int id=event.getPointerId(i);
         if (id<12) {
            touchX[ id ]=event.getX(i);
            touchY[ id ]=event.getY(i);
         }
      }

      // The acting pointer's id indexes the arrays below, so ids beyond 11 stop here.
      if (pointerId>=12) return true;  // Ignore pointers beyond our limit

      switch(action) {
         case MotionEvent.ACTION_POINTER_DOWN:
         case MotionEvent.ACTION_DOWN: {
            // Initialize trail with full history for this pointer
            for (int i=0; i<30; i++) {
               trailX[pointerId][i]=touchX[pointerId];
               trailY[pointerId][i]=touchY[pointerId];
            }

            // Assign 3 voices to this touch
            pointerVoiceA[ pointerId ]=random.nextInt(127);
            pointerVoiceB[ pointerId ]=random.nextInt(127);
            pointerVoiceC[ pointerId ]=random.nextInt(127);
            pointerDown[ pointerId ]=true;
            return true;

         }

         case MotionEvent.ACTION_POINTER_UP:
         case MotionEvent.ACTION_UP:
            // Only the pointer that lifted is cleared; the others stay down.
            pointerDown[ pointerId ]=false;
            return true;

         // A cancelled gesture ends every pointer.
         case MotionEvent.ACTION_CANCEL:
            for (int i=0; i<12; i++)  pointerDown[i]=false;
            return true;

         default:
            return true;
      }
   }

}
