/*
 * Runs the start menu of an accelerometer app. onCreate detects the acceleration sensors and
 * restores the saved choice from preferences, then builds the paints, screen geometry and scaled
 * bitmaps, all held in public fields. onResume creates a fresh AccelerometerView and passes itself
 * to it, then creates a SoundPool; onPause releases both, so each resume starts with new ones.
 * onTouch maps a touch to one of six options in a two-row, three-column grid, to the settings or
 * info icon, or to the bottom button. launchSelectedActivity saves the choice and starts the
 * activity whose intent action matches the chosen option.
 */
package com.ralvalor.accelerometer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import app.accelerometer.ui.AccOptionSaveListener;
import app.accelerometer.ui.AccelerometerView;
import app.accelerometer.ui.MenuLinkClickListener;

/**
 * Receives touches from menuView. accOption holds the grid position: 1 to 3 for the top row and 4
 * to 6 for the bottom row.
 */
public class StartMenu extends Activity implements View.OnTouchListener {

    public Canvas canvas;
    public AccelerometerView menuView;
    public final boolean touchEnabled = true;

    public float screenWidth, screenHeight;
    public Bitmap optionBitmap1, optionBitmap2, optionBitmap3, optionBitmap4, optionBitmap5, optionBitmap6, infoIcon, settingsIcon;

    public Paint backgroundPaint, hoverPaint, fillPaint, borderPaint, accentStrokePaint, whiteStrokePaint;
    public Paint highlightStrokePaint, dimStrokePaint, textPaint, highlightTextPaint, outlinePaint, shadowPaint;
    public Paint filterPaint;

    /**
     * This default is written to preferences on first run and then replaced by the stored value in
     * onCreate.
     */
    public int accOption = 1;                      // default is option 1

    /**
     * The press times and resume times are recorded here, but this class itself never reads them.
     */
    public long settingsPressTime, infoPressTime, resumeStartTime = 0, lastResumeTime = 0;
    /**
     * Each flag stops a second dialog of its kind from opening while it is true.
     */
    public boolean settingsDialogOpen, infoDialogOpen;

    public float pageWidth, pageHeight, topRowTop, topRowHeight, topRowWidth;
    public float bottomButtonTop, bottomButtonHeight;
    public float infoIconWidth, infoIconHeight, infoIconX;
    public float settingsIconWidth, settingsIconHeight, settingsIconX;
    /**
     * These two starting values are overwritten in onCreate by sizes derived from the screen.
     */
    public float optionOffsetX, optionOffsetY, optionImageHeight = 200, optionImageWidth = 125;
    public float continueTextX;

    public float touchMargin;

    public SensorManager sensorManager;
    /**
     * This is true when any usable acceleration sensor exists. It can be true with only the linear
     * sensor present, and it gates launchSelectedActivity.
     */
    public boolean accelerometerAvailable = true;
    /**
     * This is true only when a plain TYPE_ACCELEROMETER sensor is listed.
     */
    public boolean accelerometerDetected = false;
    public boolean linearSensorAvailable = false;
    public boolean useLinearAccelerometer = false;

    public SoundPool soundPool;
    public int clickSoundId;
    public final boolean soundEnabled = true;
    public final boolean moreAppsEnabled = true;
    public final float soundVolume = 0.75f;

    public SharedPreferences prefs;
    /**
     * onResume clears viewReady, and launchSelectedActivity waits until it becomes true before
     * starting an intent.
     */
    public boolean launching, viewReady;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        // The title feature is requested before super.onCreate and before any content view is set.
        View decorView = getWindow().getDecorView();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The screen size in pixels drives every text size and layout value below.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // check which acceleration sensors the device has
        accelerometerDetected = true;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        List<Sensor> msList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (msList.size() == 0) {
            accelerometerAvailable = false;
            accelerometerDetected = false;
        } else {
            accelerometerAvailable = true;
        }
        // Only the linear sensor is selected when the plain accelerometer is missing. In that case
        // accelerometerAvailable is set to true again, so the menu can still launch.
        linearSensorAvailable = true;
        msList = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
        if (msList.size() == 0) {
            linearSensorAvailable = false;
            useLinearAccelerometer = false;
        } else {
            if (accelerometerDetected) {
                useLinearAccelerometer = false;
            } else {
                accelerometerAvailable = true;
                useLinearAccelerometer = true;
            }
        }

        // HIGH_SAMPLING_RATE_SENSORS is only requested at runtime on Android 12 (API S) and later.
        // Request code 7 is the value that onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.HIGH_SAMPLING_RATE_SENSORS}, 7);
            }
        }

        infoPressTime  = System.currentTimeMillis();
        settingsPressTime = infoPressTime;

        // Missing keys are first filled with the detected defaults and committed, then both keys
        // are read back. A stored value therefore always wins over detection. For example, a saved
        // useLinearAccelerometer of true stays true even when a plain accelerometer was just
        // found.
        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor;
        prefsEditor = prefs.edit();
        if (!prefs.contains("AccOption")) {
            // No saved preferences yet
            prefsEditor.putInt ("AccOption", accOption);
        }
        if (!prefs.contains("useLinearAccelerometer")) {
            // No saved preferences yet
            prefsEditor.putBoolean ("useLinearAccelerometer", useLinearAccelerometer);
        }
        // commit writes synchronously, so the reads just after it see the defaults that were just
        // written.
        prefsEditor.commit();
        accOption = prefs.getInt("AccOption", accOption);
        useLinearAccelerometer = prefs.getBoolean("useLinearAccelerometer", useLinearAccelerometer);

        // Orange stroke paint
        accentStrokePaint = new Paint();
        accentStrokePaint.setColor(Color.argb(255, 255, 150, 0));
        accentStrokePaint.setStrokeWidth(1);
        accentStrokePaint.setStyle(Paint.Style.STROKE);

        // setScale multiplies red by 2.0, green by 1.8 and blue by 0.4, and leaves alpha
        // unchanged. Any bitmap drawn with filterPaint gets a warm tint.
        filterPaint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.reset();
        matrix.reset();
        matrix.setScale(2.0f,1.8f,0.4f,1.0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        filterPaint = new Paint();
        filterPaint.setColorFilter(filter);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.argb(230, 50, 60, 50));

        // Paint for text
        textPaint = new Paint();
        textPaint.setColor(Color.argb(250, 255, 250, 250));
        // The text size scales with screen height. For a 2000-pixel-high screen it is about 66.7
        // pixels.
        textPaint.setTextSize(screenHeight/30);
        textPaint.setStrokeWidth(3);

        // Each later text paint is copied from the one before it. Every copy sets its own color,
        // size and stroke again, so the chain only passes on the remaining attributes.
        highlightTextPaint = new Paint(textPaint);
        highlightTextPaint.setColor(Color.argb(250, 255, 230, 150));
        highlightTextPaint.setTextSize(screenHeight/30);
        highlightTextPaint.setStrokeWidth(3);

        // Black text paint
        outlinePaint = new Paint(highlightTextPaint);
        outlinePaint.setColor(Color.argb(250, 0, 0, 0));
        outlinePaint.setTextSize(screenHeight/30);
        outlinePaint.setStrokeWidth(3);

        shadowPaint = new Paint(outlinePaint);
        shadowPaint.setColor(Color.argb(250, 120, 120, 120));
        shadowPaint.setTextSize(screenHeight/30);
        shadowPaint.setStrokeWidth(3);

        borderPaint = new Paint(shadowPaint);
        borderPaint.setColor(Color.argb(250, 180, 120, 80));
        borderPaint.setTextSize(screenHeight/30);
        borderPaint.setStrokeWidth(3);

        // This x position centers the word "Continue" horizontally in textPaint's font. On a
        // 1080-pixel-wide screen where the word measures 280, it is 400.
        continueTextX = (screenWidth - (textPaint.measureText("Continue")))/2;

        // Stroke and fill paints
        highlightStrokePaint = new Paint();
        highlightStrokePaint.setStrokeWidth(3);
        highlightStrokePaint.setStyle(Paint.Style.STROKE);
        highlightStrokePaint.setColor(Color.argb(250, 255, 230, 150));

        whiteStrokePaint = new Paint();
        whiteStrokePaint.setStrokeWidth(3);
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        whiteStrokePaint.setColor(Color.argb(250, 255, 250, 250));
            
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(3);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(Color.argb(250, 200, 150, 100));

        dimStrokePaint = new Paint();
        dimStrokePaint.setStrokeWidth(3);
        dimStrokePaint.setStyle(Paint.Style.STROKE);
        dimStrokePaint.setColor(Color.argb(120, 0, 0, 0));

        hoverPaint = new Paint();
        hoverPaint.setColor(Color.argb(110, 180, 180, 255));

        // touchMargin is the margin around the option cards used for the touch zones
        touchMargin = 10;

        // Configure the menu areas and touch zones
        pageHeight = screenHeight;
        // The areas stack from the top: a gap as tall as the bottom button, then the options area,
        // then the bottom button, then a 1/40 margin. Take a 1080x2000 screen. bottomButtonHeight
        // is 150 and bottomButtonTop is 2000-150-50 = 1800. The options area runs from 150 to
        // 150+1650 = 1800, so it meets the bottom button exactly.
        pageWidth = screenWidth - 0 - 0;
        bottomButtonHeight = (screenHeight * 3 / 40);                   // vertical height of bottom button
        bottomButtonTop = screenHeight - bottomButtonHeight - (screenHeight / 40);

        topRowWidth = pageWidth;
        topRowHeight = (screenHeight * 33 / 40);                   // vertical height of the options area
        topRowTop = bottomButtonHeight;

        // The options area is split into two rows and three columns after taking off 80 pixels. On
        // 1080x2000 that gives optionOffsetY = (1650-80)/2 = 785 and optionOffsetX = (1080-80)/3 ≈
        // 333.3.
        optionOffsetY = (topRowHeight - 80) / 2;
        optionOffsetX = (pageWidth - 80) / 3;
        // Image width is height × 0.6383, clamped to the column width, and the height is then
        // recomputed to keep that ratio. On 1080x2000 the width would be 785 × 0.6383 ≈ 501. That
        // is more than 333.3, so the width becomes 333.3 and the height becomes about 522.
        optionImageHeight = optionOffsetY;
        optionImageWidth = optionImageHeight * 0.6383f;
        if (optionImageWidth>optionOffsetX) {
            optionImageWidth = optionOffsetX;
            optionImageHeight = optionOffsetX / 0.6383f;
        }

        // Both icons are square and 2.9/40 of the screen tall, slightly less than the 3/40 where
        // the options area starts, so icon touches and option touches cannot overlap. On 1080x2000
        // the icons are 145 pixels square. The info icon sits at x = 935, and settings sits to its
        // left at 935 - 159.5 = 775.5, leaving a 10% gap.
        infoIconHeight = (screenHeight * 2.9f / 40);
        infoIconWidth = infoIconHeight;
        infoIconX = screenWidth - infoIconWidth;
        settingsIconHeight = (screenHeight * 2.9f / 40);
        settingsIconWidth = settingsIconHeight;
        settingsIconX = infoIconX - (1.1f * settingsIconWidth);

        // create bitmaps for the option, info and settings icons
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false the resources are decoded at their stored pixel size.
        // createScaledBitmap then sets each final size from the layout values computed above.
        options.inScaled = false;
        options.inSampleSize = 1;
        options.inTargetDensity = 320;
        optionBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.opt1, options);
        optionBitmap1 = Bitmap.createScaledBitmap(optionBitmap1, (int)optionImageWidth, (int)optionImageHeight, true);
        optionBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.opt2, options);
        optionBitmap2 = Bitmap.createScaledBitmap(optionBitmap2, (int)optionImageWidth, (int)optionImageHeight, true);
        optionBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.opt3, options);
        optionBitmap3 = Bitmap.createScaledBitmap(optionBitmap3, (int)optionImageWidth, (int)optionImageHeight, true);
        optionBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.opt4, options);
        optionBitmap4 = Bitmap.createScaledBitmap(optionBitmap4, (int)optionImageWidth, (int)optionImageHeight, true);
        optionBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.opt5, options);
        optionBitmap5 = Bitmap.createScaledBitmap(optionBitmap5, (int)optionImageWidth, (int)optionImageHeight, true);
        optionBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.opt6, options);
        optionBitmap6 = Bitmap.createScaledBitmap(optionBitmap6, (int)optionImageWidth, (int)optionImageHeight, true);

        infoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.info1, options);
        infoIcon = Bitmap.createScaledBitmap(infoIcon, (int) infoIconWidth, (int) infoIconHeight, true);

        settingsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.settings, options);
        settingsIcon = Bitmap.createScaledBitmap(settingsIcon, (int) settingsIconWidth, (int) settingsIconHeight, true);

    }

    @Override
    public final void onPause() {
        super.onPause();
        // The SoundPool and the view's thread are torn down here and recreated in onResume. Any
        // code that runs between the two must not touch soundPool or menuView.
        soundPool.release();
        menuView.stopThread();
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Only request code 7, the high-sampling-rate request made in onCreate, is handled here.
        if (requestCode == 7) {
            // If request is cancelled,
            // the result arrays are empty.
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume clears infoDialogOpen, but it leaves settingsDialogOpen as it is.
        resumeStartTime = System.currentTimeMillis();
        lastResumeTime = resumeStartTime;
        infoDialogOpen = false;
        // A new view is built on every resume, and setContentView replaces the previous one.
        menuView = new AccelerometerView(this, this);
        menuView.setOnTouchListener(this);

        // load returns the sample id that the touch handlers play. Playback is skipped whenever
        // that id is 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);                       // up to 5 simultaneous sounds
        clickSoundId = soundPool.load(this, R.raw.click, 1);

        setContentView(menuView);
        launching = false;
        // viewReady is reset before the thread starts, so launchSelectedActivity waits again after
        // each resume.
        viewReady = false;
        menuView.startThread();
    }
    
    /**
     * The handler returns true for every event so the view keeps receiving the touch stream. Only
     * ACTION_DOWN and ACTION_POINTER_DOWN take any action.
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent e) {
        float x, y;
        int selectedOption;
        int soundId;

        int action = e.getActionMasked();
        // getActionIndex selects the pointer that caused this event, which for POINTER_DOWN is the
        // newly added finger rather than the first one.
        int pointerIndex = e.getActionIndex();

        switch (action) {

            case (MotionEvent.ACTION_DOWN) :
                x = e.getX(pointerIndex);
                y = e.getY(pointerIndex);

                // The row and column are found by thresholds. On 1080x2000 with touchMargin 10,
                // the bottom row starts at y > 150+785+20 = 955, column 2 at x > 20+333.3 = 353.3,
                // and column 3 at x > 40+666.7 = 706.7. So a touch at (500, 1000) starts as 4, and
                // only the first column test raises it, giving option 5.
                if ((y>topRowTop) && y < (topRowTop+topRowHeight)) {
                    // user touch is in the options area
                    if ((x>0) && (x<0+topRowWidth)){
                        selectedOption = 1;
                        if (y>(topRowTop+optionOffsetY+touchMargin+touchMargin)) {
                            // user touch is in the bottom row of options
                            selectedOption = 4;
                        }
                        if (x>(2*touchMargin) + optionOffsetX) {
                            // move to 2nd column
                            selectedOption ++;
                        }
                        if (x>(4*touchMargin) + (2*optionOffsetX)) {
                            // move to 3rd column
                            selectedOption ++;
                        }
                        soundId = clickSoundId;
                        if ((soundId != 0) && soundEnabled)
                            soundPool.play(soundId, soundVolume, soundVolume, 0, 0, 1.0f);

                        // Launch selected activity if 2nd tap on same option
                        if (accOption == selectedOption) launchSelectedActivity();
                        accOption = selectedOption;
                    }
                }
                // The settings icon spans settingsIconX to settingsIconX+settingsIconWidth
                // horizontally and 0 to settingsIconHeight vertically, with strict bounds on both
                // axes.
                if (x>settingsIconX) {
                    // user touch is in Settings
                    if ((x<settingsIconX+settingsIconWidth) && (y>0) && (y<0+settingsIconHeight)) {
                        if (!settingsDialogOpen) {
                            settingsPressTime = System.currentTimeMillis();
                            settingsDialogOpen = true;
                            soundId = clickSoundId;
                            if ((soundId != 0) && soundEnabled)
                                soundPool.play(soundId, soundVolume, soundVolume, 0, 0, 1.0f);

                            LayoutInflater inflater = LayoutInflater.from(this);
                            View view = inflater.inflate(R.layout.settings, null);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                            alertDialogBuilder.setView(view);

                            RadioGroup radioGroup  = view.findViewById(R.id.radiogroup0);

                            final RadioButton radioButton0  = view.findViewById(R.id.radioButton_Acc);
                            final RadioButton radioButton1  = view.findViewById(R.id.radioButton_LinAcc);
                            TextView message = view.findViewById(R.id.message);

                            // The radio buttons start out showing the current choice. A button is
                            // disabled, and a line is added to the message, when its sensor is
                            // missing. With both sensors present the message is empty.
                            if (useLinearAccelerometer) {
                                radioButton1.setChecked(true);
                            } else {
                                // regular accelerometer in use
                                radioButton0.setChecked(true);
                            }

                            String text = "";
                            if (!accelerometerDetected) {
                                radioButton0.setEnabled(false);
                                text += "Accelerometer not detected.\n\n";
                            }

                            if (!linearSensorAvailable) {
                                radioButton1.setEnabled(false);
                                text += "Linear Acceleration Sensor not detected.\n";
                            }

                            message.setText(text);

                            // AccOptionSaveListener receives the activity and both radio buttons
                            // and is run by the Done button.
                            alertDialogBuilder.setPositiveButton("Done", new AccOptionSaveListener(this, radioButton1, radioButton0));

                            AlertDialog alertD = alertDialogBuilder.create();
                            
                            alertD.setVolumeControlStream(AudioManager.STREAM_MUSIC);

                            alertD.show();

                            if (!soundEnabled) {
                                alertD.getButton(AlertDialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
                            }

                            // The dialog's current window attributes are copied so that only size,
                            // offset and gravity change. On 1080x2000 the dialog becomes
                            // 1026x1900, centered.
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(alertD.getWindow().getAttributes());
                            lp.width = (int)(screenWidth * 0.95f);
                            lp.height = (int)(screenHeight * 0.95f);
                            lp.x = 0;
                            lp.y = 0;
                            lp.gravity = Gravity.CENTER;
                            alertD.getWindow().setAttributes(lp);
                        }
                    }
                }

                // The info icon uses inclusive bounds: x from infoIconX to
                // infoIconX+infoIconWidth, and y from 0 to infoIconHeight.
                if ((y>=0) && y <= (0+infoIconHeight)) {
                    // user touch is in Info
                    if ((x>=infoIconX) && ((x<=infoIconX+infoIconWidth))) {
                        if (!infoDialogOpen) {
                            infoPressTime = System.currentTimeMillis();

                            infoDialogOpen = true;
                            soundId = clickSoundId;
                            if ((soundId != 0) && soundEnabled)
                                soundPool.play(soundId, soundVolume, soundVolume, 0, 0, 1.0f);

                            // The info dialog is built in code: a scroll view holding a vertical
                            // layout. Its first row pairs the "Info" title with a link caption,
                            // followed by two more link texts and a spacer. The dialog has no
                            // buttons.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                            ScrollView scrollView = new ScrollView(this);

                            LinearLayout infoTextLayout = new LinearLayout(this);
                            infoTextLayout.setOrientation(LinearLayout.VERTICAL);

                            TextView infoTextCaption0 = new TextView(this);
                            TextView infoText = new TextView(this);
                            TextView infoText0 = new TextView(this);
                            TextView infoSpacerText = new TextView(this);

                            LinearLayout captionLayout = new LinearLayout(this);
                            captionLayout.setOrientation(LinearLayout.HORIZONTAL);

                            infoTextCaption0.setText("Info");
                            infoTextCaption0.setTextSize(20);
                            infoTextCaption0.setPadding(4, 12, 4, 2);
                            captionLayout.addView(infoTextCaption0);

                            TextView infoTextCaption = new TextView(this);
                            infoTextCaption.setText("    Tap here for more apps from Example Apps" );
                            infoTextCaption.setTextColor(Color.rgb(30,170,250));
                            infoTextCaption.setTextSize(14);
                            infoTextCaption.setPadding(4, 12, 4, 8);
                            // Each MenuLinkClickListener gets its own index (0 for the caption,
                            // then 1 and 2 below), so one listener class can tell the three links
                            // apart.
                            int captionNumber = 0;
                            MenuLinkClickListener infoTextCaptionClickListener = new MenuLinkClickListener(this, infoTextCaption, captionNumber);

                            captionLayout.addView(infoTextCaption);
                            infoTextCaption.setOnClickListener(infoTextCaptionClickListener);
                            infoTextLayout.addView(captionLayout);

                            infoText.setText("Privacy Policy" );
                            infoText.setTextColor(Color.rgb(30,170,250));
                            infoText.setTextSize(14);
                            infoText.setPadding(4, 32, 4, 32);
                            
                            int infoTextClick = 1;
                            MenuLinkClickListener infoTextClickListener = new MenuLinkClickListener(this, infoText, infoTextClick);

                            String detailsText = "Some details about using this app can be found on the website (www.exampleapps.example/Accelerometer).";
                            SpannableString detailsTextSpan = new SpannableString(detailsText);
                            // The span colors the text from character 62 to the end in the same
                            // blue as the other links, and the rest of the text stays gray.
                            detailsTextSpan.setSpan(new ForegroundColorSpan(Color.rgb(30,170,250)), 62, detailsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            infoText0.setText(detailsTextSpan);
                            infoText0.setTextColor(Color.rgb(170,170,170));
                            infoText0.setPadding(4, 6, 4, 6);

                            infoTextClick = 2;
                            MenuLinkClickListener infoText0ClickListener = new MenuLinkClickListener(this, infoText0, infoTextClick);

                            infoSpacerText.setText(" ");
                            infoSpacerText.setTextSize(12);
                            infoSpacerText.setPadding(4, 4, 4, 4);

                            infoTextLayout.addView(infoText);
                            infoTextLayout.addView(infoText0);
                            infoTextLayout.addView(infoSpacerText);

                            infoText.setOnClickListener(infoTextClickListener);
                            infoText0.setOnClickListener(infoText0ClickListener);

                            scrollView.addView(infoTextLayout);

                            alertDialogBuilder.setView(scrollView);

                            AlertDialog alertD = alertDialogBuilder.create();

                            alertD.show();
                        }
                    }
                }

                // The bottom button spans bottomButtonTop to bottomButtonTop+bottomButtonHeight.
                // On 1080x2000 that is y from 1800 to 1950, and a touch there launches whatever
                // option is currently selected.
                if ((y>=bottomButtonTop) && y < (bottomButtonTop+bottomButtonHeight)) {
                    // user touch is in bottom button
                    soundId = clickSoundId;
                    if ((soundId != 0) && soundEnabled)
                        soundPool.play(soundId, soundVolume, soundVolume, 0, 0, 1.0f);
                    launchSelectedActivity();
                }
                break;

            // A second finger goes through the same option and bottom-button logic as the first
            // one, but it cannot open the settings or info dialogs.
            case (MotionEvent.ACTION_POINTER_DOWN) :
                x = e.getX(pointerIndex);
                y = e.getY(pointerIndex);

                if ((y>topRowTop) && y < (topRowTop+topRowHeight)) {
                    // user touch is in the options area
                    if ((x>0) && (x<0+topRowWidth)){
                        selectedOption = 1;
                        if (y>(topRowTop+optionOffsetY+touchMargin+touchMargin)) {
                            // user touch is in the bottom row of options
                            selectedOption = 4;
                        }
                        if (x>(2*touchMargin) + optionOffsetX) {
                            // move to 2nd column
                            selectedOption ++;
                        }
                        if (x>(4*touchMargin) + (2*optionOffsetX)) {
                            // move to 3rd column
                            selectedOption ++;
                        }

                        soundId = clickSoundId;
                        if ((soundId != 0) && soundEnabled)
                            soundPool.play(soundId, soundVolume, soundVolume, 0, 0, 1.0f);

                        // Launch selected activity if 2nd tap on same option
                        if (accOption == selectedOption) launchSelectedActivity();
                        accOption = selectedOption;
                    }
                }

                // On this path the launch comes before the click sound, the reverse of the
                // ACTION_DOWN path.
                if ((y>=bottomButtonTop) && y < (bottomButtonTop+bottomButtonHeight)) {
                    // user touch is in bottom button
                    launchSelectedActivity();
                    soundId = clickSoundId;
                    if ((soundId != 0) && soundEnabled)
                        soundPool.play(soundId, soundVolume, soundVolume, 0, 0, 1.0f);
                }
                break;

            default :
                break;

        }

        return true;
    }

    /**
     * Nothing happens when no acceleration sensor is available. Otherwise the sensor mode and
     * option are saved first, so the launched activity reads the current choice from preferences.
     */
    public final void launchSelectedActivity() {

        if (accelerometerAvailable) {
            launching = true;
            Intent i = null;

            SharedPreferences.Editor prefsEditor;
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean ("useLinearAccelerometer", useLinearAccelerometer);
            prefsEditor.putInt("AccOption", accOption);
            // commit writes before returning, so the preferences are already saved when the
            // activity starts.
            prefsEditor.commit();
            // wait until the menu view is ready for the launch
            while (!viewReady) {
                try {
                    Thread.sleep(10);
                } catch ( InterruptedException ie) {
                    ie.printStackTrace();
                }
            }


            // Each option from 1 to 6 maps to one intent action. Any other accOption value leaves
            // i null, and nothing is started.
            if (accOption == 1) {
                i = new Intent ("com.ralvalor.accelerometer.DIAL");
            }
            if (accOption == 2) i = new Intent ("com.ralvalor.accelerometer.GRAPH");
            if (accOption == 3) i = new Intent ("com.ralvalor.accelerometer.FREQ");
            if (accOption == 4) i = new Intent ("com.ralvalor.accelerometer.LIGHT");
            if (accOption == 5) i = new Intent ("com.ralvalor.accelerometer.SOUNDS");
            if (accOption == 6) i = new Intent ("com.ralvalor.accelerometer.INFO");

            if(i!=null)
            {
                try
                {
                    startActivity(i);
                }
                catch(ActivityNotFoundException e) {}
            }
        }
    }

}
