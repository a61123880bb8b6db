/*
 * Records accelerometer readings and shows them with a touch control panel. Each sensor event goes
 * into a 100-entry raw ring. At the two faster rate settings, onSensorChanged also passes the
 * event to processSample. processSample adds R, theta and phi, stores the sample in 20000-slot
 * ring buffers and keeps running minimum, maximum, sum and mean values. Code that changes shared
 * data first waits while viewDrawing is set, clears dataReady, makes the change, then sets
 * dataReady again. onCreate reads preferences and lays out the screen, onResume starts the sensor,
 * sound and threads, and onPause shuts them down. The Save button checks storage access and opens
 * a name dialog. writeDataFile writes the buffered samples as comma-separated text in time order.
 */
package com.ralvalor.accelerometer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import app.accelerometer.ui.AccGraphNameDialogListener;
import app.accelerometer.ui.AccGraphSaveTask;
import app.accelerometer.ui.AccelerometerView;
import app.accelerometer.ui.GraphDialogListener;
import app.accelerometer.ui.ListPickListener;

public class AccGraph extends Activity implements View.OnTouchListener, SensorEventListener{
	/**
	 * File name inside myDir that writeDataFile opens. It must hold a name before that method
	 * runs.
	 */
	public static String currentFileName = "";
	/**
	 * Static, so it outlives any one activity instance. It is true when the last mkdirs attempt on
	 * myDir did not throw SecurityException.
	 */
	public static boolean dirAccessible;
	/**
	 * Becomes true once storage access has been settled: on API R and above at once, otherwise
	 * after a grant or a denial. While it is false, a Save press goes through the permission
	 * request.
	 */
	public static boolean permissionChecked;
	/**
	 * The app's folder under the shared Documents directory. The legacy save path creates it with
	 * mkdirs and lists its files for the save dialog.
	 */
	public static final File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
			+ "/demoapps/accelerometer");
	/**
	 * Default name that showMediaSaveDialog builds and places in its name field.
	 */
	public static String mediaFileName = "";

	// panel button positions and sizes
	public float xBtnLeft, xBtnTop, xBtnWidth, xBtnHeight;
	/**
	 * Every button is hit-tested as a half-open box: left <= x < left + width and top <= y < top +
	 * height. onCreate computes all of these values from the panel size and text widths.
	 */
	public float yBtnLeft, yBtnTop, yBtnWidth, yBtnHeight;
	public float zBtnLeft, zBtnTop, zBtnWidth, zBtnHeight;
	public float rBtnLeft, rBtnTop, rBtnWidth, rBtnHeight;
	public float thetaBtnLeft, thetaBtnTop, thetaBtnWidth, thetaBtnHeight;
	public float phiBtnLeft, phiBtnTop, phiBtnWidth, phiBtnHeight;
	public float acBtnLeft, acBtnTop, acBtnWidth, acBtnHeight;
	public float unitsBtnLeft, unitsBtnTop, unitsBtnWidth, unitsBtnHeight;
	public float rateBtnLeft, rateBtnTop, rateBtnWidth, rateBtnHeight;
	public float startBtnLeft, startBtnTop, startBtnWidth, startBtnHeight;
	public float stopBtnLeft, stopBtnTop, stopBtnWidth, stopBtnHeight;
	public float saveBtnLeft, saveBtnTop, saveBtnWidth, saveBtnHeight;
	public float autoBtnLeft, autoBtnTop, autoBtnWidth, autoBtnHeight;
	public float clearBtnLeft, clearBtnTop, clearBtnWidth, clearBtnHeight;

	/**
	 * Set once in onCreate. The graph takes the full width and the top two thirds of the display,
	 * and the panel starts at panelTop = graphHeight.
	 */
	public float graphWidth, graphHeight, panelTop, panelWidth, panelHeight;
	public float mWidth, mHeight;

	/**
	 * Current positions of the two plot drags. Drag number 1 in DragBars updates touch1 and number
	 * 2 updates touch2. The Start fields keep the point where each drag began.
	 */
	public float touch1X, touch1Y, touch2X, touch2Y;
	public float touch1StartX, touch1StartY, touch2StartX, touch2StartY;

	// label x positions
	public float xLabelX, yLabelX, zLabelX, rLabelX, thetaLabelX, phiLabelX;
	/**
	 * X positions where each label starts, so the label text is centred on its button or on its
	 * part of a split button.
	 */
	public float gLabelX, msLabelX, slowLabelX, fastLabelX, dotsLabelX, dotsLabelX2, dcLabelX, acLabelX;
	public float startLabelX, stopLabelX, saveLabelX, autoLabelX, clearLabelX;

	// graph area layout
	public float plotLeft, plotTop, plotWidth, plotHeight;
	/**
	 * Bar near the top of the graph area, 96% of the graph width wide.
	 */
	public float progressLeft, progressTop, progressWidth, progressHeight;
	public float xValueX, yValueX, zValueX, rValueX, thetaValueX, phiValueX;
	public float xValueY, yValueY, zValueY, rValueY, thetaValueY, phiValueY;
	/**
	 * Value text is 4% of the graph height, capped at 5% of the screen width. overlayLeft and
	 * overlayRight span 5% to 95% of the width.
	 */
	public float valueTextSize, axisTextSize, overlayLeft, overlayRight;

	public Paint selectionPaint, mAxisTextPaint, gridpaint, axisPaint, scopebackpaint, gridPaint4, gridPaint5, darkTextPaint;
	public Paint gridPaint1, buttonFramePaint, gridPaint2, buttonLightPaint, markerPaint;
	public Paint xTextPaint, yTextPaint, zTextPaint, rTextPaint, thetaTextPaint, phiTextPaint;
	public Paint xTracePaint, yTracePaint, zTracePaint, rTracePaint, thetaTracePaint, phiTracePaint;
	public Paint tickPaint, whiteLinePaint, axisTextPaint, titleTextPaint, pinkpaint, zeroLinePaint, overlayPaint;
	public Paint shadowpaint, pressedBorderPaint, pressedPaint, messagePaint, messageShadowPaint;

	/**
	 * Created in onResume and released in onPause. clickSound is the id returned by load; every
	 * play call first checks that it is nonzero.
	 */
	public SoundPool soundPool;
	public int clickSound;
	public SharedPreferences prefs;
	public Canvas canvas;
	public AccelerometerView gview;
	/**
	 * Runs an AccGraphSaveTask built with 1. onResume starts it and onPause joins it.
	 */
	public Thread thread;
	/**
	 * onResume picks the linear-acceleration sensor or the plain accelerometer, based on
	 * useLinearAccelerometer.
	 */
	public Sensor Maccel;
	public SensorManager sMgr;
	/**
	 * Created in onResume to post savePollTask after 250 ms. onPause removes that callback.
	 */
	public Handler handler;
	public Toast toast;

	/**
	 * Boxed flag that onPause tests. If it is set, onPause clears it and then joins thread.
	 */
	public Boolean samplerRunning = Boolean.FALSE;
	public long lastUpdateTime = 0L;
	public long lastFrameTime = 0L;
	/**
	 * Lets rate 0 register at SENSOR_DELAY_FASTEST. Without it, rate 0 falls back to
	 * SENSOR_DELAY_GAME. It is true below API S, and otherwise follows the request-code-7 result.
	 */
	public boolean highRateAllowed = false;
	/**
	 * Read from preferences in onCreate. The only write of this key is the default seeded there,
	 * because savePrefs does not store it.
	 */
	public boolean useLinearAccelerometer = false;
	public final float clickVolume = 0.7F;
	/**
	 * Number placed in default save names, padded to four digits. writeDataFile increments and
	 * saves it after each call, whether the write succeeded or not.
	 */
	public int fileCount = 0;
	/**
	 * Set when a Save press has to wait for the storage permission. onRequestPermissionsResult
	 * clears it and, if the grant came in time, continues the save.
	 */
	public boolean pendingSave = true;
	/**
	 * Time of the Save press that started a permission request. Grants that arrive 5000 ms or more
	 * after it do not open the save dialog.
	 */
	public long permissionRequestTime = System.currentTimeMillis();
	/**
	 * While set, Save presses and late permission grants only show a "wait" toast instead of
	 * opening a dialog.
	 */
	public boolean saving = false;
	public boolean drawXTrace = true;
	public boolean drawYTrace = true;
	public boolean drawZTrace = true;
	public boolean drawRTrace = false;
	public boolean drawThetaTrace = false;
	public boolean drawPhiTrace = false;
	/**
	 * Cleared while samples, units, scale or drag offsets are being changed, and set again once
	 * the change is complete.
	 */
	public boolean dataReady;
	/**
	 * Every code path that changes shared plot data sleeps in 1 ms steps while this is set, before
	 * it clears dataReady.
	 */
	public boolean viewDrawing = false;
	public boolean acCoupling = false;
	public boolean gUnits = false;
	public boolean autoScale = true;
	/**
	 * Rate buttons map 0 to FASTEST (or GAME without highRateAllowed), 1 to GAME, 2 to NORMAL and
	 * 3 to UI. onSensorChanged calls processSample only for rates 0 and 1.
	 */
	public int rate = 0;
	/**
	 * When true, onSensorChanged still copies new readings into accelx, accely and accelz but does
	 * not call processSample.
	 */
	public boolean Stop = false;
	/**
	 * Goes from 0 toward 1 as writeDataFile adds 1/total per data line. saveRequested stays true
	 * for the whole write.
	 */
	public float saveProgress = 0.0F;
	public boolean saveRequested = false;
	public final boolean soundEnabled = true;

	/**
	 * Indexed by pointer id. onTouch ignores ids 20 and above. touchdown marks a pointer as held
	 * in the panel or the plot, touchOnPlot says which one, and DragBars stores drag number 1 or
	 * 2.
	 */
	public final boolean[] touchdown = new boolean[20];
	public final int[] DragIDs = new int[20];
	public final boolean[] touchOnPlot = new boolean[20];
	public final int[] DragBars = new int[20];
	/**
	 * Number of active plot drags, from 0 to 2. Ending any plot drag resets it to 0.
	 */
	public int dragCount = 0;

	/**
	 * When a drag ends, onTouch copies X into Theta, Y into Phi, RT into G and R2 into R, under
	 * the dataReady guard.
	 */
	public float savedOffsetX = 0.0F;
	public float savedOffsetY = 0.0F;
	public float savedOffsetRT = 0.0F;
	public float savedOffsetR2 = 0.0F;
	public float savedOffsetTheta = 0.0F;
	public float savedOffsetPhi = 0.0F;
	public float savedOffsetG = 0.0F;
	public float savedOffsetR = 0.0F;
	/**
	 * pendingStart and pendingSpan are copied into startIndex and span when a plot drag ends. Both
	 * spans start at 250.
	 */
	public int pendingStart = 0;
	public int startIndex = 0;
	public int span = 250;
	public int pendingSpan = 250;

	public boolean running = false;
	public boolean paused = false;
	public boolean showLiveValues = false;
	/**
	 * Set by Start, Stop, Save and Clear presses, together with the press time in milliseconds.
	 */
	public boolean startpressed = false;
	public boolean stoppressed = false;
	public boolean savepressed = false;
	public boolean clearpressed = false;
	public long startpressedtime = 0L;
	public long stoppressedtime = 0L;
	public long savepressedtime = 0L;
	public long clearpressedtime = 0L;

	// recorded samples (ring buffers)
	public final float[] xValues = new float[20000];
	public final float[] yValues = new float[20000];
	public final float[] zValues = new float[20000];
	public final float[] RadArray = new float[20000];
	public final float[] thetaValues = new float[20000];
	public final float[] phiValues = new float[20000];
	/**
	 * Seconds since firstTimestamp for the sample in the same slot.
	 */
	public final float[] timeArray = new float[20000];
	/**
	 * Next slot to write. Once sampcount reaches 20000, it is also the slot of the oldest sample,
	 * which is where writeDataFile starts.
	 */
	public int bufferIndex = 0;

	// raw sensor events
	public final float[] rawX = new float[100];
	/**
	 * Every sensor event is written here, at any rate and even when stopped. rawIndex wraps from
	 * 99 back to 0.
	 */
	public final float[] rawY = new float[100];
	public final float[] rawZ = new float[100];
	public final long[] rawTimeMillis = new long[100];
	/**
	 * Sensor event timestamp in nanoseconds. rawTimeMillis holds wall-clock milliseconds taken
	 * when the event arrived.
	 */
	public final long[] rawTimestamp = new long[100];
	public int rawIndex = 0;

	/**
	 * sampleTimestamp is the nanosecond time of the sample being processed. firstTimestamp is
	 * taken from the first sample after timeBaseSet is cleared, which happens at start and on
	 * Clear.
	 */
	public long sampleTimestamp;
	public long firstTimestamp;
	public boolean timeBaseSet = false;
	/**
	 * Current sample. processSample divides these in place by 9.81 in g mode, so afterwards they
	 * hold the units used for display.
	 */
	public float accelx = 0.0F;
	public float accely = 0.0F;
	public float accelz = 0.0F;
	public float accRad;
	/**
	 * accThe is the angle from the z axis in degrees, from 0 to 180. accPhi is the direction in
	 * the x-y plane in degrees, from 0 up to 360.
	 */
	public float accThe;
	public float accPhi;
	/**
	 * Statistics over every sample since the last Clear, including samples already overwritten in
	 * the ring buffers. The means are float sums divided by sampcount.
	 */
	public float minX = 0.0F, minY = 0.0F, minZ = 0.0F, maxX = 0.0F, maxY = 0.0F, maxZ = 0.0F;
	public float minThe = 0.0F, minPhi = 0.0F, minRad = 0.0F, maxThe = 0.0F, maxPhi = 0.0F, maxRad = 0.0F;
	public float lastX = 0.0F, lastY = 0.0F, lastZ = 0.0F, lastRad = 0.0F, lastThe = 0.0F, lastPhi = 0.0F;
	public float sumX = 0.0F, sumY = 0.0F, sumZ = 0.0F, sumRad = 0.0F, sumThe = 0.0F, sumPhi = 0.0F;
	public float meanX = 0.0F, meanY = 0.0F, meanZ = 0.0F, meanRad = 0.0F, meanTheta = 0.0F, meanPhi = 0.0F;
	/**
	 * Samples processed since the last Clear. It can go past 20000. Once it does, only the newest
	 * 20000 samples are still in the buffers.
	 */
	public long sampcount = 0L;
	public boolean touchEnabled = false;
	/**
	 * One shared instance, so that removeCallbacks in onPause matches the instance posted in
	 * onResume.
	 */
	public final AccGraphSaveTask savePollTask = new AccGraphSaveTask(this, 0);

	/**
	 * Shows a yes/no question in the areyousure layout. OK goes to GraphDialogListener 0 and
	 * Cancel to GraphDialogListener 1. The dialog is not cancelable, so only these buttons close
	 * it. The buttons are fetched after show() to turn off their click sounds.
	 */
	public static void showOverwriteDialog(AccGraph graph) {
		View textEntryView = LayoutInflater.from(graph).inflate(R.layout.areyousure, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(graph);
		((TextView) textEntryView.findViewById(R.id.textView1)).setText("Overwrite existing file?");
		builder.setView(textEntryView);
		builder.setCancelable(false).setNegativeButton("Cancel", new GraphDialogListener(graph, 1))
				.setPositiveButton("OK", new GraphDialogListener(graph, 0));
		AlertDialog alert = builder.create();
		alert.show();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setSoundEffectsEnabled(false);
	}

	/**
	 * Writes a four-line header and one line per buffered sample to myDir/currentFileName. Below
	 * 20000 samples it writes slots 0 to sampcount-1. Otherwise it starts at bufferIndex, the
	 * oldest slot, and wraps. For example, with sampcount 25000 and bufferIndex 5000, it writes
	 * slots 5000..19999 and then 0..4999. With no samples, only the header is written.
	 */
	public static void writeDataFile(AccGraph graph) {
		long count = graph.sampcount;
		int index;
		int total;
		if (count < 20000L) {
			total = (int) count;
			index = 0;
		} else {
			index = graph.bufferIndex;
			total = 20000;
		}
		// Progress added per line. For 4000 samples, each line adds 0.00025.
		float step = 1.0F / total;
		graph.saveProgress = 0.0F;
		graph.saveRequested = true;
		Calendar cal = Calendar.getInstance();
		// The time part uses hyphens instead of colons.
		String date = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(cal.getTime());
		// Without mounted external storage, nothing is written, but fileCount is still incremented
		// below.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(myDir, currentFileName);
			new String("data to write to file").getBytes();
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(file);
				// Header: a title line, the save time followed by a blank line, then column names
				// whose units follow gUnits. Theta and phi are always in degrees.
				output.write("Demoapps Accelerometer Data File\n".getBytes());
				output.write((date + "\n\n").getBytes());
				output.write((graph.gUnits
						? "Time (s), X (g), Y (g), Z (g), R (g), Theta (deg), Phi (deg)\n"
						: "Time (s), X (m/s2), Y (m/s2), Z (m/s2), R (m/s2), Theta (deg), Phi (deg)\n")
						.getBytes());
				for (int i = 0; i < total; i++) {
					String line;
					// Locale.US keeps a dot as the decimal separator on every device locale, so
					// the commas between columns stay unambiguous. In AC mode the means subtracted
					// cover every sample since Clear, not only the buffered ones.
					if (graph.acCoupling) {
						// AC coupling: write values relative to their means
						line = String.format(Locale.US, "%.7f", graph.timeArray[index]) + ","
								+ String.format(Locale.US, "%.6f", graph.xValues[index] - graph.meanX) + ","
								+ String.format(Locale.US, "%.6f", graph.yValues[index] - graph.meanY) + ","
								+ String.format(Locale.US, "%.6f", graph.zValues[index] - graph.meanZ) + ","
								+ String.format(Locale.US, "%.6f", graph.RadArray[index] - graph.meanRad) + ","
								+ String.format(Locale.US, "%.6f", graph.thetaValues[index] - graph.meanTheta) + ","
								+ String.format(Locale.US, "%.6f", graph.phiValues[index] - graph.meanPhi) + "\n";
					} else {
						line = String.format(Locale.US, "%.7f", graph.timeArray[index]) + ","
								+ String.format(Locale.US, "%.6f", graph.xValues[index]) + ","
								+ String.format(Locale.US, "%.6f", graph.yValues[index]) + ","
								+ String.format(Locale.US, "%.6f", graph.zValues[index]) + ","
								+ String.format(Locale.US, "%.6f", graph.RadArray[index]) + ","
								+ String.format(Locale.US, "%.6f", graph.thetaValues[index]) + ","
								+ String.format(Locale.US, "%.6f", graph.phiValues[index]) + "\n";
					}
					graph.saveProgress += step;
					output.write(line.getBytes());
					// Moves to the next slot, wrapping from 19999 back to 0.
					int next = index + 1;
					if (next >= 20000) {
						index -= 19999;
					} else {
						index = next;
					}
				}
				// The success toast appears only after flush and close have both returned.
				output.flush();
				output.close();
				Toast toast = Toast.makeText(graph, "File saved ok!", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 100);
				toast.show();
			} catch (FileNotFoundException e) {
				Toast toast = Toast.makeText(graph, "ERROR: File not found", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 100);
				toast.show();
			} catch (IOException ioEx) {
				// FileNotFoundException from the constructor is caught first, so on this path
				// output was opened and is not null.
				try { output.close(); } catch (IOException closeEx) {}
				Toast toast = Toast.makeText(graph, "ERROR: IO Exception", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.TOP, 0, 100);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(graph, "ERROR: disk not found", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 100);
			toast.show();
		}
		// Runs after success and after every error path, so each Save consumes a file number.
		graph.fileCount++;
		graph.savePrefs();
		graph.saveRequested = false;
	}

	// handles a touch inside the control panel below the graph
	public final void handlePanelTouch(float x, float y, int pointer) {
		// All six trace toggles share one row, so the y test is done once and each x range is
		// checked. Any touch in this row returns here. A hit clears touchdown so that when onTouch
		// rechecks held pointers on later move events, it does not toggle the same trace again.
		if (y >= xBtnTop && y < xBtnTop + xBtnHeight) {
			if (x >= xBtnLeft && x < xBtnLeft + xBtnWidth) {
				touchdown[pointer] = false;
				drawXTrace ^= true;
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				savePrefs();
			}
			if (x >= yBtnLeft && x < yBtnLeft + yBtnWidth) {
				touchdown[pointer] = false;
				drawYTrace ^= true;
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				savePrefs();
			}
			if (x >= zBtnLeft && x < zBtnLeft + zBtnWidth) {
				touchdown[pointer] = false;
				drawZTrace ^= true;
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				savePrefs();
			}
			if (x >= rBtnLeft && x < rBtnLeft + rBtnWidth) {
				touchdown[pointer] = false;
				drawRTrace ^= true;
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				savePrefs();
			}
			if (x >= thetaBtnLeft && x < thetaBtnLeft + thetaBtnWidth) {
				touchdown[pointer] = false;
				drawThetaTrace ^= true;
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				savePrefs();
			}
			if (x >= phiBtnLeft && x < phiBtnLeft + phiBtnWidth) {
				touchdown[pointer] = false;
				drawPhiTrace ^= true;
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				savePrefs();
			}
			return;
		}
		// Split switch: the left half selects DC and the right half selects AC. Nothing happens
		// unless the state changes, so repeated move events on a held pointer do nothing. A touch
		// exactly on the midpoint changes neither state.
		if (x >= acBtnLeft && x < acBtnLeft + acBtnWidth && y >= acBtnTop && y < acBtnTop + acBtnHeight) {
			if (acCoupling) {
				if (x < acBtnWidth * 0.5F + acBtnLeft) {
					acCoupling = false;
					if (clickSound != 0 && soundEnabled) {
						soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
					}
					savePrefs();
				}
				return;
			}
			if (x > acBtnWidth * 0.5F + acBtnLeft) {
				acCoupling = true;
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				savePrefs();
			}
			return;
		}
		// Left half selects g and right half selects m/s², matching gLabelX and msLabelX. gUnits
		// is set before convertUnits because convertUnits reads it to choose the factor.
		if (x >= unitsBtnLeft && x < unitsBtnLeft + unitsBtnWidth && y >= unitsBtnTop && y < unitsBtnTop + unitsBtnHeight) {
			if (gUnits) {
				if (x > unitsBtnWidth * 0.5F + unitsBtnLeft) {
					if (clickSound != 0 && soundEnabled) {
						soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
					}
					// Waits for any drawing in progress so that the buffers are not rescaled while
					// they are being plotted.
					while (viewDrawing) {
						try {
							Thread.sleep(1L);
						} catch (InterruptedException e) {}
					}
					dataReady = false;
					gUnits = false;
					convertUnits();
					savePrefs();
					dataReady = true;
				}
				return;
			}
			if (x < unitsBtnWidth * 0.5F + unitsBtnLeft) {
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				while (viewDrawing) {
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {}
				}
				dataReady = false;
				gUnits = true;
				convertUnits();
				savePrefs();
				dataReady = true;
			}
			return;
		}
		// The button is split into quarters, from right to left: rate 0, 1, 2, 3. For example,
		// with left 100 and width 400, x = 450 gives 0, x = 350 gives 1, x = 250 gives 2 and x =
		// 150 gives 3.
		if (x >= rateBtnLeft && x < rateBtnLeft + rateBtnWidth && y >= rateBtnTop && y < rateBtnTop + rateBtnHeight) {
			int newRate;
			if (x >= rateBtnWidth * 0.75F + rateBtnLeft) {
				newRate = 0;
			} else {
				newRate = rate;
			}
			if (x >= rateBtnWidth * 0.5F + rateBtnLeft && x < 0.75F * rateBtnWidth + rateBtnLeft) {
				newRate = 1;
			}
			if (x >= rateBtnWidth * 0.25F + rateBtnLeft && x < 0.5F * rateBtnWidth + rateBtnLeft) {
				newRate = 2;
			}
			if (x < rateBtnWidth * 0.25F + rateBtnLeft) {
				newRate = 3;
			}
			// The listener is unregistered and then registered again with the new delay. This
			// mapping is the same one onResume uses.
			if (newRate != rate) {
				sMgr.unregisterListener(this);
				rate = newRate;
				if (newRate == 0) {
					if (highRateAllowed) {
						sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_FASTEST);
					} else {
						sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_GAME);
					}
				}
				if (rate == 1) {
					sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_GAME);
				}
				if (rate == 2) {
					sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_NORMAL);
				}
				if (rate == 3) {
					sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_UI);
				}
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				savePrefs();
			}
			return;
		}
		// Only acts while stopped, and releases the pointer.
		if (x >= startBtnLeft && x < startBtnLeft + startBtnWidth && y >= startBtnTop && y < startBtnTop + startBtnHeight) {
			if (Stop) {
				startpressed = true;
				startpressedtime = System.currentTimeMillis();
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				Stop = false;
				running = true;
				paused = false;
				showLiveValues = true;
				savePrefs();
				touchdown[pointer] = false;
			}
			return;
		}
		// Only acts while running. Live values stay on screen if nothing has been recorded yet.
		if (x >= stopBtnLeft && x < stopBtnLeft + stopBtnWidth && y >= stopBtnTop && y < stopBtnTop + stopBtnHeight) {
			if (!Stop) {
				stoppressed = true;
				stoppressedtime = System.currentTimeMillis();
				if (clickSound != 0 && soundEnabled) {
					soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
				}
				Stop = true;
				running = false;
				paused = true;
				if (sampcount > 0L) {
					showLiveValues = false;
				}
				savePrefs();
				touchdown[pointer] = false;
			}
			return;
		}
		// Save flow. On API R and above, storage access is treated as settled and only mkdirs is
		// tried. Below R, WRITE_EXTERNAL_STORAGE is requested with code 1 when it is missing.
		// Then, if access is available, a save in progress blocks the dialog. API Q and above use
		// the MediaStore dialog, and older versions use the file dialog.
		if (x >= saveBtnLeft && x < saveBtnLeft + saveBtnWidth && y >= saveBtnTop && y < saveBtnTop + saveBtnHeight) {
			savepressed = true;
			savepressedtime = System.currentTimeMillis();
			if (clickSound != 0 && soundEnabled) {
				soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
			}
			savePrefs();
			touchdown[pointer] = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				permissionChecked = true;
				dirAccessible = true;
				try {
					myDir.mkdirs();
				} catch (SecurityException se) {
					dirAccessible = false;
					runOnUiThread(new AccGraphSaveTask(this, 2));
				}
			} else if (!permissionChecked || !dirAccessible) {
				permissionChecked = false;
				// The request is asynchronous. This method carries on with permissionChecked false
				// and ends at the pendingSave branch below.
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					dirAccessible = false;
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				} else {
					permissionChecked = true;
					dirAccessible = true;
					try {
						myDir.mkdirs();
					} catch (SecurityException se) {
						dirAccessible = false;
						runOnUiThread(new AccGraphSaveTask(this, 8));
					}
				}
			}
			// Copy of the flag used to choose among a dialog, an error toast, or waiting for the
			// permission result.
			boolean checked = permissionChecked;
			if (checked && dirAccessible) {
				if (saving) {
					Toast.makeText(this, "Wait until previous save complete!", Toast.LENGTH_SHORT).show();
					return;
				}
				// API Q falls below R, so it passes through the permission branch above before
				// reaching this dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					showMediaSaveDialog();
					return;
				}
				dirAccessible = true;
				try {
					myDir.mkdirs();
				} catch (SecurityException se) {
					dirAccessible = false;
					runOnUiThread(new AccGraphSaveTask(this, 3));
				}
				if (dirAccessible) {
					showSaveDialog();
				}
				return;
			}
			// Access has been settled but the folder cannot be used, for example after a denial.
			// No request is made from here.
			if (checked) {
				Toast.makeText(this, "unable to create/access demoapps directory!", Toast.LENGTH_LONG).show();
				return;
			}
			// save continues once the permission is granted
			pendingSave = true;
			// Starts the 5000 ms window that onRequestPermissionsResult checks.
			permissionRequestTime = System.currentTimeMillis();
			return;
		}
		// Flips auto-scaling under the drawing guard, because the plot's scaling depends on this
		// flag.
		if (x >= autoBtnLeft && x < autoBtnLeft + autoBtnWidth && y >= autoBtnTop && y < autoBtnTop + autoBtnHeight) {
			if (clickSound != 0 && soundEnabled) {
				soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
			}
			while (viewDrawing) {
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {}
			}
			dataReady = false;
			autoScale ^= true;
			savePrefs();
			touchdown[pointer] = false;
			dataReady = true;
			return;
		}
		// Clears by resetting counters only. The buffer arrays are not zeroed. Setting sampcount
		// to 0 makes the next processSample reseed min and max and zero the sums, and timeBaseSet
		// = false restarts the time axis at that sample.
		if (x >= clearBtnLeft && x < clearBtnLeft + clearBtnWidth && y >= clearBtnTop && y < clearBtnTop + clearBtnHeight) {
			clearpressed = true;
			clearpressedtime = System.currentTimeMillis();
			if (clickSound != 0 && soundEnabled) {
				soundPool.play(clickSound, clickVolume, clickVolume, 0, 0, 1.0F);
			}
			while (viewDrawing) {
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {}
			}
			dataReady = false;
			savePrefs();
			touchdown[pointer] = false;
			sampcount = 0L;
			System.currentTimeMillis();
			timeBaseSet = false;
			bufferIndex = 0;
			dataReady = true;
			return;
		}
		// A touch on an empty part of the panel releases the pointer.
		touchdown[pointer] = false;
	}

	// rescales stored x, y, z and R values and their statistics after a change of units
	public final void convertUnits() {
		// The g factor is 1/9.81, the same constant processSample divides by. For example, 9.81
		// m/s² × 0.101936795 ≈ 1.0 g. Theta and phi are not scaled because they depend only on
		// ratios of the components.
		float factor;
		if (gUnits) {
			factor = 0.101936795F;
		} else {
			factor = 9.81F;
		}
		// Below capacity, slots 0 through sampcount are scaled. Once the buffers have filled,
		// every slot is scaled.
		int count = 20000;
		if (sampcount < 20000) {
			count = (int) sampcount + 1;
		}
		for (int i = 0; i < count; i++) {
			xValues[i] *= factor;
			yValues[i] *= factor;
			zValues[i] *= factor;
			RadArray[i] *= factor;
		}
		// The statistics are scaled together with the samples, so the means used for AC output
		// stay in the same units as the data.
		minX *= factor; maxX *= factor; lastX *= factor; sumX *= factor; meanX *= factor;
		minY *= factor; maxY *= factor; lastY *= factor; sumY *= factor; meanY *= factor;
		minZ *= factor; maxZ *= factor; lastZ *= factor; sumZ *= factor; meanZ *= factor;
		minRad *= factor; maxRad *= factor; lastRad *= factor; sumRad *= factor; meanRad *= factor;
	}

	/**
	 * Builds the default name, for example fileCount 7 giving "Accelerometer Data 0007.txt". Shows
	 * a dialog listing the files already in myDir. No dialog appears if myDir is missing or cannot
	 * be listed. Picking a name goes to ListPickListener and Save goes to
	 * AccGraphNameDialogListener, both in mode 1.
	 */
	public final void showSaveDialog() {
		String number;
		// Adds leading zeros until the text is four characters long. Numbers with four or more
		// digits stay as they are.
		for (number = String.valueOf(fileCount); number.length() < 4; number = "0".concat(number)) {}
		String defaultName = "Accelerometer Data " + number + ".txt";
		if (myDir.exists()) {
			File[] files = myDir.listFiles();
			if (files != null) {
				int length = files.length;
				String[] names = new String[length];
				if (length > 0) {
					for (int i = 0; i < files.length; i++) {
						names[i] = files[i].getName();
					}
				}
				View textEntryView = LayoutInflater.from(this).inflate(R.layout.file_dialog_export2, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.disk_small);
				builder.setTitle(" Save Data");
				EditText write = textEntryView.findViewById(R.id.editText1);
				write.setText(defaultName);
				write.setSoundEffectsEnabled(false);
				ListView list = textEntryView.findViewById(R.id.list1);
				// Existing names are listed so one can be chosen. ListPickListener receives the
				// names and the edit field.
				list.setAdapter(new ArrayAdapter<String>(this, R.layout.listview1, names));
				list.setOnItemClickListener(new ListPickListener(length, 1, write, names));
				builder.setView(textEntryView);
				// The dialog is not cancelable, so Cancel (GraphDialogListener 3) or Save must
				// close it.
				builder.setCancelable(false).setNegativeButton("Cancel", new GraphDialogListener(this, 3))
						.setPositiveButton("Save", new AccGraphNameDialogListener(length, 1, write, this, names));
				AlertDialog alert = builder.create();
				alert.show();
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setSoundEffectsEnabled(false);
			}
		}
	}

	/**
	 * MediaStore version of the save dialog. It lists display names of files whose RELATIVE_PATH
	 * equals the app's Documents subfolder, fills in the default name, and uses mode 0 for the
	 * pick and save listeners. It shows nothing when the query returns a null cursor.
	 */
	public final void showMediaSaveDialog() {
		String number;
		for (number = String.valueOf(fileCount); number.length() < 4; number = "0".concat(number)) {}
		// The name the dialog's name field starts with.
		mediaFileName = "Accelerometer Data " + number + ".txt";
		Uri contentUri = MediaStore.Files.getContentUri("external");
		String[] selectionArgs = {Environment.DIRECTORY_DOCUMENTS + "/demoapps/accelerometer/"};
		// A null projection returns every column. The selection is an exact match on the path, so
		// files in subfolders are not listed.
		Cursor cursor = getContentResolver().query(contentUri, null, MediaStore.MediaColumns.RELATIVE_PATH + "=?", selectionArgs, null);
		if (cursor != null) {
			int count = cursor.getCount();
			String[] names = new String[count];
			if (count > 0) {
				int i = 0;
				// The names array has getCount() entries and is filled in cursor order.
				while (cursor.moveToNext()) {
					names[i] = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
					i++;
				}
			}
			// The cursor is closed before the dialog is built. The names array keeps the strings.
			cursor.close();
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.file_dialog_export2, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.disk_small);
			EditText write = textEntryView.findViewById(R.id.editText1);
			write.setText(mediaFileName);
			ListView list = textEntryView.findViewById(R.id.list1);
			list.setAdapter(new ArrayAdapter<String>(this, R.layout.listview1, names));
			list.setOnItemClickListener(new ListPickListener(count, 0, write, names));
			builder.setView(textEntryView);
			// Cancel goes to GraphDialogListener 2, which differs from the file dialog's 3.
			builder.setCancelable(false).setNegativeButton("Cancel", new GraphDialogListener(this, 2))
					.setPositiveButton("Save", new AccGraphNameDialogListener(count, 0, write, this, names));
			builder.create().show();
		}
	}

	// stores the current sample and updates the statistics
	public final void processSample() {
		// Waits for drawing to finish, then clears dataReady so the new sample and statistics are
		// only read once complete.
		while (viewDrawing) {
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {}
		}
		dataReady = false;
		// In g mode the m/s² reading is converted in place before anything is derived from it.
		if (gUnits) {
			accelx /= 9.81F;
			accely /= 9.81F;
			accelz /= 9.81F;
		}
		float ax = accelx;
		float ay = accely;
		float az = accelz;
		// R is the vector length. For example, (3, 4, 0) gives 5.
		float radius = (float) Math.sqrt(az * az + (ay * ay + ax * ax));
		accRad = radius;
		// At R = 0, theta keeps its previous value because acos would divide by zero. For example,
		// (0, 0, 9.81) gives acos(1) = 0°, and (9.81, 0, 0) gives 90°.
		if (radius > 0.0F) {
			accThe = (float) (Math.acos(accelz / radius) / Math.PI * 180.0);
		}
		// phi is found quadrant by quadrant to get a value from 0 up to 360. For example, (1, 1)
		// gives 45, (-1, 1) gives 135, (-1, -1) gives 225 and (1, -1) gives 315. On the y axis, x
		// = 0 gives 90 when y >= 0 and 270 otherwise. Along the x axis, y = 0 gives 0 for x > 0
		// and 180 for x < 0.
		float fy = accely;
		if (fy >= 0.0F) {
			float fx = accelx;
			if (fx >= 0.0F) {
				if (fx == 0.0F) {
					accPhi = 90.0F;
				} else {
					accPhi = (float) (Math.atan(fy / fx) / Math.PI * 180.0);
				}
			} else {
				accPhi = (float) (180.0 - Math.atan(fy / -fx) / Math.PI * 180.0);
			}
		} else {
			float fx = accelx;
			if (fx >= 0.0F) {
				if (fx == 0.0F) {
					accPhi = 270.0F;
				} else {
					accPhi = (float) (360.0 - Math.atan(-fy / fx) / Math.PI * 180.0);
				}
			} else {
				accPhi = (float) (Math.atan(fy / fx) / Math.PI * 180.0 + 180.0);
			}
		}
		// The first sample after start or Clear becomes time zero.
		if (!timeBaseSet) {
			firstTimestamp = sampleTimestamp;
			timeBaseSet = true;
		}
		int index = bufferIndex;
		float x = accelx;
		xValues[index] = x;
		float y = accely;
		yValues[index] = y;
		float z = accelz;
		zValues[index] = z;
		float rad = accRad;
		RadArray[index] = rad;
		float the = accThe;
		thetaValues[index] = the;
		float phi = accPhi;
		phiValues[index] = phi;
		if (timeBaseSet) {
			// The nanosecond difference is taken as a long and then scaled to seconds. For
			// example, 2,500,000,000 ns becomes 2.5 s.
			timeArray[index] = (sampleTimestamp - firstTimestamp) * 1e-09F;
		} else {
			timeArray[index] = 0.0F;
		}
		// Wraps the write position after slot 19999.
		if ((bufferIndex = index + 1) >= 20000) {
			bufferIndex = 0;
		}
		lastX = x;
		lastY = y;
		lastZ = z;
		lastRad = rad;
		lastThe = the;
		lastPhi = phi;
		// The first sample after a reset seeds min and max and zeroes the sums. After that, min
		// and max only widen.
		long count = sampcount;
		if (count == 0L) {
			maxX = x;
			minX = x;
			maxY = y;
			minY = y;
			maxZ = z;
			minZ = z;
			maxRad = rad;
			minRad = rad;
			maxThe = the;
			minThe = the;
			maxPhi = phi;
			minPhi = phi;
			sumX = 0.0F;
			sumY = 0.0F;
			sumZ = 0.0F;
			sumRad = 0.0F;
			sumThe = 0.0F;
			sumPhi = 0.0F;
		} else {
			if (x < minX) {
				minX = x;
			}
			if (y < minY) {
				minY = y;
			}
			if (z < minZ) {
				minZ = z;
			}
			if (rad < minRad) {
				minRad = rad;
			}
			if (the < minThe) {
				minThe = the;
			}
			if (phi < minPhi) {
				minPhi = phi;
			}
			if (x > maxX) {
				maxX = x;
			}
			if (y > maxY) {
				maxY = y;
			}
			if (z > maxZ) {
				maxZ = z;
			}
			if (rad > maxRad) {
				maxRad = rad;
			}
			if (the > maxThe) {
				maxThe = the;
			}
			if (phi > maxPhi) {
				maxPhi = phi;
			}
		}
		// Running means are the sums divided by the new count. For example, x values 1, 2, 3 give
		// sumX 6 and meanX 2.
		long newCount = count + 1L;
		sampcount = newCount;
		meanX = (sumX += x) / newCount;
		meanY = (sumY += y) / newCount;
		meanZ = (sumZ += z) / newCount;
		meanRad = (sumRad += rad) / newCount;
		meanTheta = (sumThe += the) / newCount;
		meanPhi = (sumPhi += phi) / newCount;
		System.currentTimeMillis();
		dataReady = true;
	}

	/**
	 * Writes the panel settings and the file counter with commit, which blocks until stored. It is
	 * called on every setting change. The keys match the ones onCreate reads, and
	 * useLinearAccelerometer is not among them.
	 */
	public final void savePrefs() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("drawX", drawXTrace);
		editor.putBoolean("drawY", drawYTrace);
		editor.putBoolean("drawZ", drawZTrace);
		editor.putBoolean("drawR", drawRTrace);
		editor.putBoolean("drawT", drawThetaTrace);
		editor.putBoolean("drawP", drawPhiTrace);
		editor.putBoolean("gUnits", gUnits);
		editor.putBoolean("ACcoupling", acCoupling);
		editor.putInt("Rate", rate);
		editor.putInt("FileCountG", fileCount);
		editor.putBoolean("AutoScale", autoScale);
		editor.commit();
	}

	/**
	 * Reads settings, computes every layout value and creates every Paint before the view is set.
	 * The panel touch handler and the view depend on these fields, so they must exist before
	 * setContentView.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mWidth = getResources().getDisplayMetrics().widthPixels;
		mHeight = getResources().getDisplayMetrics().heightPixels;
		highRateAllowed = false;
		// Below API S, high sampling rates need no permission. Otherwise the permission is
		// requested with code 7, and highRateAllowed stays false until it is granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			highRateAllowed = true;
		} else if (checkSelfPermission(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.HIGH_SAMPLING_RATE_SENSORS}, 7);
		} else {
			highRateAllowed = true;
		}
		Stop = false;
		running = true;
		showLiveValues = true;
		// Missing keys are seeded with the field defaults and committed. All keys are then read
		// back, so the first launch stores the defaults and later launches restore the saved
		// values.
		SharedPreferences.Editor editor = (prefs = getSharedPreferences("prefs", MODE_PRIVATE)).edit();
		if (!prefs.contains("drawX")) {
			editor.putBoolean("drawX", drawXTrace);
		}
		if (!prefs.contains("drawY")) {
			editor.putBoolean("drawY", drawYTrace);
		}
		if (!prefs.contains("drawZ")) {
			editor.putBoolean("drawZ", drawZTrace);
		}
		if (!prefs.contains("drawR")) {
			editor.putBoolean("drawR", drawRTrace);
		}
		if (!prefs.contains("drawT")) {
			editor.putBoolean("drawT", drawThetaTrace);
		}
		if (!prefs.contains("drawP")) {
			editor.putBoolean("drawP", drawPhiTrace);
		}
		if (!prefs.contains("gUnits")) {
			editor.putBoolean("gUnits", gUnits);
		}
		if (!prefs.contains("ACcoupling")) {
			editor.putBoolean("ACcoupling", acCoupling);
		}
		if (!prefs.contains("Rate")) {
			editor.putInt("Rate", rate);
		}
		if (!prefs.contains("AutoScale")) {
			editor.putBoolean("AutoScale", autoScale);
		}
		if (!prefs.contains("FileCountG")) {
			editor.putInt("FileCountG", fileCount);
		}
		if (!prefs.contains("useLinearAccelerometer")) {
			editor.putBoolean("useLinearAccelerometer", useLinearAccelerometer);
		}
		editor.commit();
		drawXTrace = prefs.getBoolean("drawX", drawXTrace);
		drawYTrace = prefs.getBoolean("drawY", drawYTrace);
		drawZTrace = prefs.getBoolean("drawZ", drawZTrace);
		drawRTrace = prefs.getBoolean("drawR", drawRTrace);
		drawThetaTrace = prefs.getBoolean("drawT", drawThetaTrace);
		drawPhiTrace = prefs.getBoolean("drawP", drawPhiTrace);
		gUnits = prefs.getBoolean("gUnits", gUnits);
		acCoupling = prefs.getBoolean("ACcoupling", acCoupling);
		rate = prefs.getInt("Rate", rate);
		fileCount = prefs.getInt("FileCountG", fileCount);
		autoScale = prefs.getBoolean("AutoScale", autoScale);
		useLinearAccelerometer = prefs.getBoolean("useLinearAccelerometer", useLinearAccelerometer);

		// graph takes the top two thirds, the control panel the rest
		float screenH = mHeight;
		// The graph height is truncated to whole pixels. For example, a 1920-pixel screen gives a
		// 1280-pixel graph and a 640-pixel panel.
		float graphH = (int) (screenH * 2.0F / 3.0F);
		graphHeight = graphH;
		float screenW = graphWidth = mWidth;
		panelTop = graphH;
		panelHeight = (int) (screenH - graphH);
		panelWidth = screenW;
		(mAxisTextPaint = new Paint()).setTextSize((int) panelHeight * 1.5F / 16.0F);
		mAxisTextPaint.setStrokeWidth(2.0F);
		float top = panelTop;
		float height = panelHeight;
		// The panel is measured in sixteenths. Rows start at 1/16 (traces), 4/16 (AC and units),
		// 7/16 (rate), 10/16 (Start, Stop, Save) and 13/16 (Auto-Scale, Clear), and each row is
		// 2/16 tall. For a 640-pixel panel at 1280, the trace row starts at 1320 and is 80 pixels
		// tall.
		float rowTop = height * 1.0F / 16.0F + top;
		phiBtnTop = rowTop;
		thetaBtnTop = rowTop;
		rBtnTop = rowTop;
		zBtnTop = rowTop;
		yBtnTop = rowTop;
		xBtnTop = rowTop;
		float rowHeight = height * 2.0F / 16.0F;
		phiBtnHeight = rowHeight;
		thetaBtnHeight = rowHeight;
		rBtnHeight = rowHeight;
		zBtnHeight = rowHeight;
		yBtnHeight = rowHeight;
		xBtnHeight = rowHeight;
		acBtnTop = unitsBtnTop = height * 4.0F / 16.0F + top;
		unitsBtnHeight = rowHeight;
		acBtnHeight = rowHeight;
		rateBtnTop = height * 7.0F / 16.0F + top;
		rateBtnHeight = rowHeight;
		float controlTop = 10.0F * height / 16.0F + top;
		saveBtnTop = controlTop;
		stopBtnTop = controlTop;
		startBtnTop = controlTop;
		saveBtnHeight = rowHeight;
		stopBtnHeight = rowHeight;
		startBtnHeight = rowHeight;
		autoBtnTop = clearBtnTop = height * 13.0F / 16.0F + top;
		clearBtnHeight = rowHeight;
		autoBtnHeight = rowHeight;
		// Button widths come from the padded label text in the panel font. The split buttons are
		// two or four times their widest part.
		float traceBtnWidth = mAxisTextPaint.measureText("  X  ");
		phiBtnWidth = traceBtnWidth;
		thetaBtnWidth = traceBtnWidth;
		rBtnWidth = traceBtnWidth;
		zBtnWidth = traceBtnWidth;
		yBtnWidth = traceBtnWidth;
		xBtnWidth = traceBtnWidth;
		acBtnWidth = mAxisTextPaint.measureText("  AC  ") * 2.0F;
		unitsBtnWidth = mAxisTextPaint.measureText(" m/s2 ") * 2.0F;
		rateBtnWidth = mAxisTextPaint.measureText(" Slow ") * 4.0F;
		startBtnWidth = mAxisTextPaint.measureText("  Start  ");
		stopBtnWidth = mAxisTextPaint.measureText("  Stop  ");
		saveBtnWidth = mAxisTextPaint.measureText("  Save  ");
		autoBtnWidth = mAxisTextPaint.measureText("  Auto-Scale  ");
		float clearWidth = clearBtnWidth = mAxisTextPaint.measureText("  Clear Data  ");
		float width = panelWidth;
		float traceWidth = xBtnWidth;
		// Seven equal gaps around six buttons. For example, a width of 1080 with 100-pixel buttons
		// gives gaps of (1080 - 600) / 7 ≈ 68.6.
		float traceGap = (width - 6.0F * traceWidth) / 7.0F;
		xBtnLeft = traceGap;
		// Each left edge is the previous button's left edge plus its width plus one gap, from Y
		// through φ.
		phiBtnLeft = (thetaBtnLeft = (rBtnLeft = (zBtnLeft = (yBtnLeft = traceGap + traceWidth + traceGap) + yBtnWidth + traceGap)
				+ zBtnWidth + traceGap) + rBtnWidth + traceGap) + thetaBtnWidth + traceGap;
		float acWidth = acBtnWidth;
		// Two buttons and three equal gaps, with the same pattern for Auto-Scale and Clear below.
		float acGap = (width - acWidth - unitsBtnWidth) / 3.0F;
		acBtnLeft = acGap;
		unitsBtnLeft = acWidth + acGap + acGap;
		rateBtnLeft = (width - rateBtnWidth) * 0.5F;
		float startWidth = startBtnWidth;
		float stopWidth = stopBtnWidth;
		// Start, Stop and Save with four equal gaps.
		float controlGap = (width - startWidth - stopWidth - saveBtnWidth) / 4.0F;
		startBtnLeft = controlGap;
		saveBtnLeft = (stopBtnLeft = startWidth + controlGap + controlGap) + stopWidth + controlGap;
		float autoWidth = autoBtnWidth;
		float autoGap = (width - autoWidth - clearWidth) / 3.0F;
		autoBtnLeft = autoGap;
		clearBtnLeft = autoWidth + autoGap + autoGap;

		// labels centred on their buttons
		xLabelX = (traceWidth * 0.5F + traceGap) - mAxisTextPaint.measureText("X") * 0.5F;
		yLabelX = (yBtnWidth * 0.5F + yBtnLeft) - mAxisTextPaint.measureText("Y") * 0.5F;
		zLabelX = (zBtnWidth * 0.5F + zBtnLeft) - mAxisTextPaint.measureText("Z") * 0.5F;
		rLabelX = (rBtnWidth * 0.5F + rBtnLeft) - mAxisTextPaint.measureText("R") * 0.5F;
		thetaLabelX = (thetaBtnWidth * 0.5F + thetaBtnLeft) - mAxisTextPaint.measureText("\u03b8") * 0.5F;
		phiLabelX = (phiBtnWidth * 0.5F + phiBtnLeft) - mAxisTextPaint.measureText("\u03c6") * 0.5F;
		// Split-button labels are centred on their halves (0.25 and 0.75) or quarters (0.125 to
		// 0.875), so the rate labels run from Slow on the left to Fast on the right.
		dcLabelX = (acBtnWidth * 0.25F + acBtnLeft) - mAxisTextPaint.measureText("DC") * 0.5F;
		acLabelX = (acBtnWidth * 0.75F + acBtnLeft) - mAxisTextPaint.measureText("AC") * 0.5F;
		gLabelX = (unitsBtnWidth * 0.25F + unitsBtnLeft) - mAxisTextPaint.measureText("g") * 0.5F;
		msLabelX = (unitsBtnWidth * 0.75F + unitsBtnLeft) - mAxisTextPaint.measureText("m/s\u00b2") * 0.5F;
		slowLabelX = (rateBtnWidth * 0.125F + rateBtnLeft) - mAxisTextPaint.measureText("Slow") * 0.5F;
		dotsLabelX = (rateBtnWidth * 0.375F + rateBtnLeft) - mAxisTextPaint.measureText("...") * 0.5F;
		dotsLabelX2 = (rateBtnWidth * 0.625F + rateBtnLeft) - mAxisTextPaint.measureText("...") * 0.5F;
		fastLabelX = (rateBtnWidth * 0.875F + rateBtnLeft) - mAxisTextPaint.measureText("Fast") * 0.5F;
		startLabelX = (startBtnWidth * 0.5F + startBtnLeft) - mAxisTextPaint.measureText("Start") * 0.5F;
		stopLabelX = (stopBtnWidth * 0.5F + stopBtnLeft) - mAxisTextPaint.measureText("Stop") * 0.5F;
		saveLabelX = (saveBtnWidth * 0.5F + saveBtnLeft) - mAxisTextPaint.measureText("Save") * 0.5F;
		autoLabelX = (autoBtnWidth * 0.5F + autoBtnLeft) - mAxisTextPaint.measureText("Auto-Scale") * 0.5F;
		clearLabelX = (clearBtnWidth * 0.5F + clearBtnLeft) - mAxisTextPaint.measureText("Clear Data") * 0.5F;

		// The plot runs from 10% to 90% of the width and from 16% to 96% of the graph height. For
		// example, 1080 × 1280 gives left 108, width 864, top 204.8 and height 1024. Ending at 96%
		// keeps the plot above panelTop, so no touch can fall in both areas.
		float gw = graphWidth;
		float tenth = 0.1F * gw;
		plotLeft = tenth + 0.0F;
		float gh = graphHeight;
		plotTop = 0.16F * gh + 0.0F;
		plotHeight = gh * 0.8F;
		plotWidth = 0.8F * gw;
		progressLeft = 0.02F * gw;
		progressWidth = 0.96F * gw;
		progressTop = 0.01F * gh;
		progressHeight = 0.015F * gh;
		// Live values are in two lines of three columns at 10%, 40% and 70% of the width. X, Y and
		// Z are at 7% of the height and R, θ and φ at 11%.
		rValueX = tenth;
		xValueX = tenth;
		yValueX = thetaValueX = 0.4F * gw;
		zValueX = phiValueX = 0.7F * gw;
		float labelY = 0.07F * gh;
		zValueY = labelY;
		yValueY = labelY;
		xValueY = labelY;
		float valueY = 0.11F * gh;
		phiValueY = valueY;
		thetaValueY = valueY;
		rValueY = valueY;
		float textSize = valueTextSize = 0.04F * gh;
		// On narrow screens the text size is capped by width instead of height.
		float widthLimit = mWidth * 0.05F;
		if (widthLimit < textSize) {
			valueTextSize = widthLimit;
		}
		axisTextSize = gh * 0.025F;
		overlayLeft = 0.05F * gw;
		overlayRight = gw * 0.95F;

		(gridpaint = new Paint()).setStrokeWidth(1.0F);
		gridpaint.setColor(Color.rgb(70, 70, 70));
		(axisPaint = new Paint()).setStrokeWidth(1.0F);
		axisPaint.setColor(Color.rgb(130, 130, 200));
		(scopebackpaint = new Paint()).setStrokeWidth(1.0F);
		scopebackpaint.setColor(Color.rgb(40, 40, 40));
		(gridPaint4 = new Paint()).setStrokeWidth(2.0F);
		gridPaint4.setColor(Color.rgb(150, 150, 150));
		gridPaint4.setTextSize((int) (panelHeight * 1.5F / 16.0F));
		(gridPaint5 = new Paint()).setStrokeWidth(2.0F);
		gridPaint5.setColor(Color.rgb(255, 255, 255));
		gridPaint5.setTextSize((int) (panelHeight * 1.5F / 16.0F));
		(darkTextPaint = new Paint()).setStrokeWidth(2.0F);
		darkTextPaint.setColor(Color.rgb(70, 70, 70));
		darkTextPaint.setTextSize((int) (panelHeight * 1.5F / 16.0F));
		(gridPaint1 = new Paint()).setStrokeWidth(2.0F);
		// The same STROKE style is reused for outline paints and FILL_AND_STROKE for solid button
		// fills.
		Paint.Style style = Paint.Style.STROKE;
		gridPaint1.setStyle(style);
		gridPaint1.setColor(Color.rgb(100, 100, 100));
		(buttonFramePaint = new Paint()).setStrokeWidth(1.0F);
		buttonFramePaint.setStyle(style);
		buttonFramePaint.setColor(Color.rgb(70, 70, 70));
		(gridPaint2 = new Paint()).setStrokeWidth(1.0F);
		Paint.Style fillStyle = Paint.Style.FILL_AND_STROKE;
		gridPaint2.setStyle(fillStyle);
		gridPaint2.setColor(Color.rgb(70, 70, 250));
		(buttonLightPaint = new Paint()).setStrokeWidth(1.0F);
		buttonLightPaint.setStyle(fillStyle);
		buttonLightPaint.setColor(Color.rgb(200, 200, 250));
		(markerPaint = new Paint()).setStrokeWidth(2.0F);
		markerPaint.setColor(Color.rgb(180, 20, 20));
		(xTextPaint = new Paint()).setStrokeWidth(1.0F);
		xTextPaint.setColor(Color.rgb(255, 100, 100));
		xTextPaint.setTextSize((int) valueTextSize);
		(yTextPaint = new Paint()).setStrokeWidth(1.0F);
		yTextPaint.setColor(Color.rgb(100, 255, 100));
		yTextPaint.setTextSize((int) valueTextSize);
		(zTextPaint = new Paint()).setStrokeWidth(1.0F);
		zTextPaint.setColor(Color.rgb(100, 100, 255));
		zTextPaint.setTextSize((int) valueTextSize);
		(rTextPaint = new Paint()).setStrokeWidth(1.0F);
		rTextPaint.setColor(Color.rgb(255, 255, 100));
		rTextPaint.setTextSize((int) valueTextSize);
		(thetaTextPaint = new Paint()).setStrokeWidth(1.0F);
		thetaTextPaint.setColor(Color.rgb(255, 100, 255));
		thetaTextPaint.setTextSize((int) valueTextSize);
		(phiTextPaint = new Paint()).setStrokeWidth(1.0F);
		phiTextPaint.setColor(Color.rgb(100, 255, 255));
		phiTextPaint.setTextSize((int) valueTextSize);
		(xTracePaint = new Paint()).setStrokeWidth(2.0F);
		xTracePaint.setColor(Color.rgb(255, 50, 50));
		(yTracePaint = new Paint()).setStrokeWidth(2.0F);
		yTracePaint.setColor(Color.rgb(50, 255, 50));
		(zTracePaint = new Paint()).setStrokeWidth(2.0F);
		zTracePaint.setColor(Color.rgb(50, 50, 255));
		(rTracePaint = new Paint()).setStrokeWidth(2.0F);
		rTracePaint.setColor(Color.rgb(255, 255, 50));
		(thetaTracePaint = new Paint()).setStrokeWidth(2.0F);
		thetaTracePaint.setColor(Color.rgb(255, 50, 255));
		(phiTracePaint = new Paint()).setStrokeWidth(2.0F);
		phiTracePaint.setColor(Color.rgb(50, 255, 255));
		(tickPaint = new Paint()).setStrokeWidth(1.0F);
		tickPaint.setColor(Color.rgb(80, 80, 80));
		(zeroLinePaint = new Paint()).setStrokeWidth(1.0F);
		zeroLinePaint.setColor(Color.rgb(90, 60, 60));
		(whiteLinePaint = new Paint()).setStrokeWidth(2.0F);
		whiteLinePaint.setColor(Color.rgb(255, 255, 255));
		(axisTextPaint = new Paint()).setStrokeWidth(1.0F);
		axisTextPaint.setColor(Color.rgb(255, 255, 255));
		axisTextPaint.setTextSize((int) axisTextSize);
		(titleTextPaint = new Paint()).setStrokeWidth(1.0F);
		titleTextPaint.setColor(Color.rgb(255, 255, 255));
		// The cast applies to axisTextSize before the multiplication. For example, 32.7 becomes 32
		// × 1.3 = 41.6.
		titleTextPaint.setTextSize((int) axisTextSize * 1.3F);
		(pinkpaint = new Paint()).setStrokeWidth(1.0F);
		pinkpaint.setColor(Color.rgb(255, 190, 190));
		pinkpaint.setTextSize((int) axisTextSize);
		(overlayPaint = new Paint()).setColor(Color.argb(170, 80, 90, 80));
		(shadowpaint = new Paint()).setColor(Color.argb(200, 20, 20, 20));
		shadowpaint.setStrokeWidth(3.0F);
		(pressedBorderPaint = new Paint()).setColor(Color.argb(100, 120, 120, 120));
		pressedBorderPaint.setStyle(style);
		pressedBorderPaint.setStrokeWidth(3.0F);
		(pressedPaint = new Paint()).setColor(Color.argb(220, 250, 240, 40));
		(messagePaint = new Paint()).setColor(Color.argb(200, 255, 200, 50));
		messagePaint.setTextSize(graphWidth / 20.0F);
		messagePaint.setStrokeWidth(3.0F);
		(messageShadowPaint = new Paint()).setColor(Color.argb(200, 0, 0, 0));
		messageShadowPaint.setTextSize(graphWidth / 20.0F);
		messageShadowPaint.setStrokeWidth(3.0F);
		(selectionPaint = new Paint()).setStrokeWidth(1.0F);
		selectionPaint.setStyle(style);
		selectionPaint.setColor(Color.argb(250, 255, 150, 0));
		(gview = new AccelerometerView(this, this)).setOnTouchListener(this);
		// The view gets this activity both as context and as the source of the shared state, and
		// touches come back to onTouch.
		setContentView(gview);
	}

	/**
	 * The sound pool, view thread, pending save poll, worker thread and sensor listener started in
	 * onResume are all shut down here, so each resume starts fresh.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		soundPool.release();
		gview.stopThread();
		// handler is null if onResume never ran.
		if (handler != null) {
			handler.removeCallbacks(savePollTask);
		}
		// samplerRunning is cleared before the join, which blocks until the thread started in
		// onResume ends.
		if (samplerRunning) {
			samplerRunning = Boolean.FALSE;
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Unregistering stops sensor events until onResume registers again.
		sMgr.unregisterListener(this);
	}

	/**
	 * Code 1 is the storage permission from Save and code 7 is the high-rate permission from
	 * onCreate. An empty result, as when the request is interrupted, changes nothing.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionChecked = true;
				dirAccessible = true;
				try {
					myDir.mkdirs();
				} catch (SecurityException se) {
					dirAccessible = false;
					runOnUiThread(new AccGraphSaveTask(this, 10));
				}
				// pendingSave is cleared even when the window has passed, so a later grant cannot
				// open a dialog for an old press.
				if (dirAccessible && pendingSave) {
					pendingSave = false;
					// For example, a grant 3000 ms after the press continues the save, while a
					// grant after 6000 ms does not.
					if (System.currentTimeMillis() - permissionRequestTime < 5000L) {
						if (saving) {
							Toast.makeText(this, "Wait until previous save complete!", Toast.LENGTH_SHORT).show();
						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							showMediaSaveDialog();
						} else {
							// Same steps as the Save button's path below API Q.
							dirAccessible = true;
							try {
								myDir.mkdirs();
							} catch (SecurityException se) {
								dirAccessible = false;
								runOnUiThread(new AccGraphSaveTask(this, 11));
							}
							if (dirAccessible) {
								showSaveDialog();
							}
						}
					}
				}
			} else {
				// After a denial dirAccessible is still false, so the next Save press asks again.
				permissionChecked = true;
				Toast.makeText(this,
						"Write to Storage Permission has been denied.  You can change the granted permissions for this app in the Android setttings.",
						Toast.LENGTH_LONG).show();
			}
		}
		if (requestCode == 7 && grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Affects rate 0 the next time the listener is registered, either on a rate change
				// or in onResume.
				highRateAllowed = true;
			} else {
				highRateAllowed = false;
			}
		}
	}

	/**
	 * Touch is disabled while the sound pool, sensor, threads and save poll are set up, and
	 * re-enabled only once all are in place.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// Blocks onTouch until setup is complete.
		touchEnabled = false;
		lastFrameTime = lastUpdateTime = System.currentTimeMillis();
		dataReady = true;
		System.currentTimeMillis();
		// Pointers held before the pause are forgotten.
		for (int i = 0; i < 20; i++) {
			touchdown[i] = false;
		}
		for (int i = 0; i < 100; i++) {
			rawX[i] = 0.0F;
			rawY[i] = 0.0F;
			rawZ[i] = 0.0F;
			rawTimeMillis[i] = 0L;
		}
		clickSound = (soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0)).load(this, R.raw.click, 1);
		(sMgr = (SensorManager) getSystemService(SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ACCELEROMETER).size();
		// Switching sensors takes effect only here, after a pause and resume.
		if (useLinearAccelerometer) {
			Maccel = sMgr.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		} else {
			Maccel = sMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// Same rate mapping as the rate buttons.
		if (rate == 0) {
			if (highRateAllowed) {
				sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_FASTEST);
			} else {
				sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_GAME);
			}
		}
		if (rate == 1) {
			sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_GAME);
		}
		if (rate == 2) {
			sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (rate == 3) {
			sMgr.registerListener(this, Maccel, SensorManager.SENSOR_DELAY_UI);
		}
		(thread = new Thread(new AccGraphSaveTask(this, 1))).start();
		(handler = new Handler()).postDelayed(savePollTask, 250L);
		gview.startThread();
		touchEnabled = true;
	}

	/**
	 * Every event goes into the raw ring. At rates 0 and 1 it also becomes the current sample and,
	 * unless stopped, is processed at once.
	 */
	@Override
	public final void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float ax = values[0];
		float ay = values[1];
		float az = values[2];
		long timestamp = event.timestamp;
		int index = rawIndex;
		rawX[index] = ax;
		rawY[index] = ay;
		rawZ[index] = az;
		rawTimeMillis[index] = System.currentTimeMillis();
		index = rawIndex;
		rawTimestamp[index] = timestamp;
		// Wraps the raw write position after slot 99.
		if ((rawIndex = index + 1) >= 100) {
			rawIndex = 0;
		}
		// slower rates are sampled elsewhere
		if (rate < 2) {
			accelx = ax;
			accely = ay;
			accelz = az;
			sampleTimestamp = timestamp;
			// The current values are still updated while stopped, so only recording pauses.
			if (!Stop) {
				processSample();
			}
		}
	}

	/**
	 * Every path returns true, so the view receives every event of each gesture.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (touchEnabled) {
			int actionMasked = event.getActionMasked();
			int actionIndex = event.getActionIndex();
			int pointerId = event.getPointerId(actionIndex);
			// Every held pointer is re-checked on each event, read at its current index in the
			// event. Panel pointers go back through handlePanelTouch, and plot pointers update the
			// touch1 or touch2 position according to their drag number.
			for (int i = 0; i < 20; i++) {
				int heldIndex = event.findPointerIndex(i);
				// findPointerIndex returns -1 for ids not in this event, and those are skipped.
				if (touchdown[i] && heldIndex >= 0) {
					float x = event.getX(heldIndex);
					float y = event.getY(heldIndex);
					if (!touchOnPlot[i]) {
						// A panel pointer that slides out of the panel is released. One that moves
						// within it is passed to handlePanelTouch again.
						if (y > panelTop && y < panelTop + panelHeight) {
							handlePanelTouch(x, y, i);
						} else {
							touchdown[i] = false;
						}
					} else if (y > plotTop && y < plotTop + plotHeight && x > plotLeft && x < plotLeft + plotWidth) {
						if (DragBars[i] == 1) {
							touch1X = x;
							touch1Y = y;
						} else {
							touch2X = x;
							touch2Y = y;
						}
					} else {
						// drag left the plot: commit and end all drags
						touchdown[i] = false;
						while (viewDrawing) {
							try {
								Thread.sleep(1L);
							} catch (InterruptedException e) {}
						}
						dataReady = false;
						// Copies the pending offsets, span and start into their committed fields
						// so the plot takes up the result of the drag.
						savedOffsetTheta = savedOffsetX;
						savedOffsetPhi = savedOffsetY;
						savedOffsetG = savedOffsetRT;
						savedOffsetR = savedOffsetR2;
						span = pendingSpan;
						startIndex = pendingStart;
						dragCount = 0;
						for (int j = 0; j < 20; j++) {
							if (touchdown[j] && touchOnPlot[j]) {
								touchdown[j] = false;
							}
						}
						dataReady = true;
					}
				}
			}
			// Ids of 20 and above only get the held-pointer pass above.
			if (pointerId < 20) {
				// The first finger down resets that pointer. A touch in the plot starts drag
				// number 1 and sets dragCount to 1, whatever value it held before.
				if (actionMasked == MotionEvent.ACTION_DOWN) {
					touchdown[pointerId] = false;
					touchOnPlot[pointerId] = false;
					DragIDs[pointerId] = actionIndex;
					float x = event.getX(actionIndex);
					float y = event.getY(actionIndex);
					if (y > panelTop && y < panelTop + panelHeight) {
						touchdown[pointerId] = true;
						handlePanelTouch(x, y, pointerId);
					}
					if (y > plotTop && y < plotTop + plotHeight && x > plotLeft && x < plotLeft + plotWidth) {
						touchdown[pointerId] = true;
						touchOnPlot[pointerId] = true;
						dragCount = 1;
						DragBars[pointerId] = 1;
						touch1StartX = x;
						touch1X = x;
						touch1StartY = y;
						touch1Y = y;
					}
					return true;
				}
				// When the last finger lifts, a plot drag is committed and every plot pointer is
				// released. A panel pointer is only released.
				if (actionMasked == MotionEvent.ACTION_UP) {
					if (touchdown[pointerId]) {
						if (touchOnPlot[pointerId]) {
							while (viewDrawing) {
								try {
									Thread.sleep(1L);
								} catch (InterruptedException e) {}
							}
							dataReady = false;
							savedOffsetTheta = savedOffsetX;
							savedOffsetPhi = savedOffsetY;
							savedOffsetG = savedOffsetRT;
							savedOffsetR = savedOffsetR2;
							span = pendingSpan;
							startIndex = pendingStart;
							dragCount = 0;
							for (int j = 0; j < 20; j++) {
								if (touchdown[j] && touchOnPlot[j]) {
									touchdown[j] = false;
								}
							}
							dataReady = true;
						}
						touchdown[pointerId] = false;
					}
					return true;
				}
				// A further finger in the plot becomes drag 1 or 2 while fewer than two drags are
				// active. A third finger in the plot is ignored. If the first finger is in the
				// panel, the first plot finger becomes drag 1.
				if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
					touchdown[pointerId] = false;
					touchOnPlot[pointerId] = false;
					DragIDs[pointerId] = actionIndex;
					float x = event.getX(actionIndex);
					float y = event.getY(actionIndex);
					if (y > panelTop && y < panelTop + panelHeight) {
						touchdown[pointerId] = true;
						handlePanelTouch(x, y, pointerId);
					}
					if (y > plotTop && y < plotTop + plotHeight && x > plotLeft && x < plotLeft + plotWidth) {
						if (dragCount < 2) {
							touchdown[pointerId] = true;
							touchOnPlot[pointerId] = true;
							int dragNumber = dragCount + 1;
							dragCount = dragNumber;
							DragBars[pointerId] = dragNumber;
							if (dragNumber == 1) {
								touch1StartX = x;
								touch1X = x;
								touch1StartY = y;
								touch1Y = y;
								return true;
							}
							touch2StartX = x;
							touch2X = x;
							touch2StartY = y;
							touch2Y = y;
							return true;
						}
						touchdown[pointerId] = false;
						return true;
					}
					return true;
				}
				// Lifting any plot finger commits and ends both drags, not just that finger's
				// drag.
				if (actionMasked == MotionEvent.ACTION_POINTER_UP && touchdown[pointerId]) {
					if (touchOnPlot[pointerId]) {
						while (viewDrawing) {
							try {
								Thread.sleep(1L);
							} catch (InterruptedException e) {}
						}
						dataReady = false;
						savedOffsetTheta = savedOffsetX;
						savedOffsetPhi = savedOffsetY;
						savedOffsetG = savedOffsetRT;
						savedOffsetR = savedOffsetR2;
						span = pendingSpan;
						startIndex = pendingStart;
						dragCount = 0;
						for (int j = 0; j < 20; j++) {
							if (touchdown[j] && touchOnPlot[j]) {
								touchdown[j] = false;
							}
						}
						dataReady = true;
					}
					touchdown[pointerId] = false;
					return true;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
