/*
 * Does the background and UI-thread work for AccGraph, chosen by mode. The save poll re-posts
 * itself every 200 ms. When saveRequested is set, it writes the 20000-entry sample ring to a text
 * file: on Android Q and later through a MediaStore entry, below Q through AccGraph.writeDataFile.
 * While writing, it updates saveProgress and saving for the UI. The sampling loop turns recent raw
 * sensor readings into one averaged sample per pass. Each outcome is reported by posting a fresh
 * instance with a toast mode back through runOnUiThread.
 */
package app.accelerometer.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.ralvalor.accelerometer.AccGraph;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The mode picks the job. 0 is the periodic save poll and 1 the slow-rate sampling loop. 2 to 10 each
 * show one toast, posted through runOnUiThread by saveTask or AccGraph. Unknown modes fall back to
 * mode 3's toast.
 */
public final class AccGraphSaveTask implements Runnable{

    /**
     * Fixed at construction; run() dispatches on it each time the instance runs.
     */
    public final int mode;
    public final AccGraph graph;

    public AccGraphSaveTask(AccGraph graph, int mode) {
        this.mode = mode;
        this.graph = graph;
    }

    @Override
    public void run() {

        // Modes 8 and 10 show the same toast. Modes 2, 3 and the default keep their toast in
        // graph.toast, and the others use a local Toast.
        switch(mode){
            case 0:
                saveTask(graph);
                break;
            case 1:
                sampleSlowRates(graph);
                break;
            case 2:
                displayToastDirectoryError(graph);
                break;
            case 3:
                displayHeldToastDirectoryErrorCentered(graph);
                break;
            case 4:
                displayToastCreateFailed(graph);
                break;
            case 5:
                displayToastFileNotFound(graph);
                break;
            case 6:
                displayToastIOException(graph);
                break;
            case 7:
                displayToastFileSaved(graph);
                break;
            case 8:
                displayToastDirectoryErrorCentered(graph);
                break;
            case 9:
                displayToastErrorMediaNotMounted(graph);
                break;
            case 10:
                displayToastDirectoryErrorCentered(graph);
                break;
            default:
                displayHeldToastDirectoryErrorCentered(graph);
                break;
        }

    }

    /**
     * The method always ends by posting itself to graph.handler 200 ms later, whether or not a
     * save happened, so one instance keeps polling.
     */
    private void saveTask(AccGraph graph) {

        int startPoint;
        int endPoint;
        float progressStep;
        int rowIndex;

        // Nothing happens until a listener sets saveRequested. It is cleared after either branch
        // finishes.
        if (graph.saveRequested) {

            // Below Android Q all writing is left to writeDataFile. fileCount, savePrefs and the
            // saving flag are only touched here on Q and later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                AccGraph.writeDataFile(graph);
            } else {
                Context mContext = graph.getApplicationContext();
                OutputStream ou = null;
                // sampcount is read once, so samples that arrive during the write do not change
                // how many rows are written.
                long sampleCount = graph.sampcount;
                // The sample arrays act as a ring of 20000 entries. Before it fills, rows 0 to
                // sampcount-1 are written. After that, all 20000 rows are written starting at
                // bufferIndex and wrapping: bufferIndex 5000 gives rows 5000..19999 then 0..4999.
                if (sampleCount < 20000) {
                    endPoint = (int) sampleCount;
                    startPoint = 0;
                } else {
                    endPoint = 20000;
                    startPoint = graph.bufferIndex;
                }
                // Progress per row: 20000 rows give 0.00005 each, so saveProgress ends near 1.
                // With sampcount 0 no row is written and saveProgress stays 0.
                progressStep = 1.0f / endPoint;
                rowIndex = startPoint;
                // saveProgress is reset and saving is raised before any file work. saving is
                // lowered again after every outcome, including failures.
                graph.saveProgress = 0;
                graph.saving = true;
                Calendar c = Calendar.getInstance();
                // The date uses the device's default locale and becomes the second header line.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String strDate = sdf.format(c.getTime());
                // If external storage is not mounted, toast mode 9 is posted and nothing is
                // written. fileCount and prefs are still updated below.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, AccGraph.currentFileName);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
                    // The entry lands in Documents/demoapps/accelerometer in shared storage. Its
                    // display name is currentFileName, as set by the name dialog.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/demoapps" + "/" + "accelerometer");
                    ContentResolver resolver = mContext.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                    // insert returns null when the provider cannot create the entry; toast mode 4
                    // reports this.
                    if (uri == null) {
                        graph.runOnUiThread(new AccGraphSaveTask(graph, 4));
                    } else {
                        // Save Android Q
                        try {
                            ou = mContext.getContentResolver().openOutputStream(uri);
                            // The header is a title line, the date followed by a blank line, and
                            // then the column line.
                            ou.write("Acme Accelerometer Data File\n".getBytes());
                            String myDate = strDate + "\n\n";
                            ou.write(myDate.getBytes());
                            String line;
                            // gUnits only changes the unit labels in the column line; the values
                            // are written as stored.
                            if (graph.gUnits) {
                                line = "Time (s), X (g), Y (g), Z (g), R (g), Theta (deg), Phi (deg)\n";
                            } else {
                                line = "Time (s), X (m/s2), Y (m/s2), Z (m/s2), R (m/s2), Theta (deg), Phi (deg)\n";
                            }
                            ou.write(line.getBytes());
                            // k only counts rows, while rowIndex carries the ring position from
                            // startPoint.
                            for (int k = 0; k < endPoint; k++) {
                                // The coupling flag is re-read on every row, so a change during
                                // the save takes effect from the next row.
                                // Each column has its own offset subtracted; time never does. Time
                                // has 7 decimals, the others 6.
                                if (graph.acCoupling) {
                                    line = String.format(Locale.US, "%.7f", graph.timeArray[rowIndex]) + "," + String.format(Locale.US, "%.6f", (graph.xValues[rowIndex] - graph.meanX)) + "," + String.format(Locale.US, "%.6f", (graph.yValues[rowIndex] - graph.meanY)) + "," + String.format(Locale.US, "%.6f", (graph.zValues[rowIndex] - graph.meanZ)) + "," + String.format(Locale.US, "%.6f", (graph.RadArray[rowIndex] - graph.meanRad)) + "," + String.format(Locale.US, "%.6f", (graph.thetaValues[rowIndex] - graph.meanTheta)) + "," + String.format(Locale.US, "%.6f", (graph.phiValues[rowIndex] - graph.meanPhi)) + "\n";
                                } else {
                                    line = String.format(Locale.US, "%.7f", graph.timeArray[rowIndex]) + "," + String.format(Locale.US, "%.6f", graph.xValues[rowIndex]) + "," + String.format(Locale.US, "%.6f", graph.yValues[rowIndex]) + "," + String.format(Locale.US, "%.6f", graph.zValues[rowIndex]) + "," + String.format(Locale.US, "%.6f", graph.RadArray[rowIndex]) + "," + String.format(Locale.US, "%.6f", graph.thetaValues[rowIndex]) + "," + String.format(Locale.US, "%.6f", graph.phiValues[rowIndex]) + "\n";
                                }
                                // Progress is added before each row is written, so after the last
                                // row it reaches endPoint times progressStep.
                                graph.saveProgress += progressStep;
                                ou.write(line.getBytes());
                                rowIndex++;
                                // Wraps the ring index: rowIndex 20000 becomes 0, so starting at
                                // bufferIndex covers each of the 20000 slots once.
                                if (rowIndex >= 20000) {
                                    rowIndex = rowIndex - 20000;
                                }
                            }
                            // Toast mode 7 is posted only after both flush and close succeed.
                            ou.flush();
                            ou.close();
                            graph.runOnUiThread(new AccGraphSaveTask(graph, 7));
                        } catch (FileNotFoundException e) {
                            graph.runOnUiThread(new AccGraphSaveTask(graph, 5));
                        } catch (IOException e) {
                            // Errors while closing are ignored so that the IO error toast is still
                            // posted.
                            try { ou.close(); } catch (IOException closeException) {}
                            graph.runOnUiThread(new AccGraphSaveTask(graph, 6));
                        }
                    }
                } else {
                    graph.runOnUiThread(new AccGraphSaveTask(graph, 9));
                }
                // fileCount and the prefs are updated after every attempt on Q and later, whether
                // or not a file was written.
                graph.fileCount++;
                graph.savePrefs();
                graph.saving = false;
            }

            graph.saveRequested = false;
        }
        // The 200 ms repost is the poll interval for saveRequested.
        graph.handler.postDelayed(this, 200L);
    }

    /**
     * While samplerRunning, every 350 ms (700 at rate 3), averages the raw sensor slots newer than
     * that same window into one sample, unless stopped. Below rate 2 the loop only sleeps.
     */
    private void sampleSlowRates(AccGraph graph) {

        int lastSlot;
        int windowMillis;
        int slot;
        int samplesInWindow;
        long currentTime;
        float sumX;
        float sumY;
        float sumZ;
        long lastTimestamp;
        // samplerRunning is set on entry. Clearing it elsewhere ends the loop after the current
        // sleep.
        graph.samplerRunning = true;

        while (graph.samplerRunning) {
            if (graph.rate >= 2) {
                slot = 0;
                // Only rate 3 uses 700 ms. Rate 2 and rates above 3 use 350 ms.
                switch (graph.rate) {
                    case 3:
                        windowMillis = 700;
                        break;
                    default:
                        windowMillis = 350;
                        break;
                }
                // A slot counts when its rawTimeMillis is less than windowMillis old. For example,
                // with 350 a slot stamped 349 ms before currentTime counts and one stamped 350 ms
                // before does not.
                samplesInWindow = 0;
                currentTime = System.currentTimeMillis();
                lastTimestamp = 0;

                sumX = 0;
                sumY = 0;
                sumZ = 0;
                // All 100 slots are scanned and picked by age, not order. lastTimestamp ends as
                // the highest-index matching slot's, which is not necessarily the newest.
                while (slot < 100) {

                    // has a sample arrived in that time window?
                    if (currentTime - graph.rawTimeMillis[slot] < windowMillis) {

                        // build an average of them
                        sumX += graph.rawX[slot];
                        sumY += graph.rawY[slot];
                        sumZ += graph.rawZ[slot];
                        samplesInWindow++;
                        lastTimestamp = graph.rawTimestamp[slot];
                    }
                    slot++;

                }

                // if no samples have arrived in that time window, show last recorded values instead
                if (samplesInWindow <= 0) {
                    // Falls back to the slot before rawIndex, wrapping 0 to 99. Setting
                    // samplesInWindow to 1 keeps the averages from dividing by zero.
                    lastSlot = graph.rawIndex - 1;
                    if (lastSlot < 0) {
                        lastSlot = 99;
                    }
                    sumX = graph.rawX[lastSlot];
                    sumY = graph.rawY[lastSlot];
                    sumZ = graph.rawZ[lastSlot];
                    lastTimestamp = graph.rawTimestamp[lastSlot];
                    samplesInWindow = 1;
                }

                // Plain mean of the matching slots: three slots with rawX 1, 2 and 3 give accelx
                // 2.
                graph.accelx = sumX / samplesInWindow; // get average
                graph.accely = sumY / samplesInWindow; // get average
                graph.accelz = sumZ / samplesInWindow; // get average
                graph.sampleTimestamp = lastTimestamp;
                // While Stop is set, the averages still update but processSample is not called.
                if (!graph.Stop) {
                    graph.processSample();
                }
            }
            // The sleep equals the window length, so each pass averages roughly the readings since
            // the previous pass.
            try {
                if (graph.rate == 3) {
                    Thread.sleep(700);
                } else {
                    Thread.sleep(350);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stored in graph.toast, replacing any toast already held there.
     */
    private static void displayToastDirectoryError(AccGraph graph) {
        graph.toast = Toast.makeText(graph.getApplicationContext(), "unable to create/access acmesoft directory!", Toast.LENGTH_LONG);
        graph.toast.show();
    }

    /**
     * Uses the activity as context and shows the toast 100 pixels below the center of the screen.
     */
    private static void displayToastFileSaved(AccGraph graph) {

        Toast toast = Toast.makeText(graph, "Data File saved ok", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();

    }

    /**
     * Same message as mode 2 but centered, and also kept in graph.toast.
     */
    private static void displayHeldToastDirectoryErrorCentered(AccGraph graph) {
        graph.toast = Toast.makeText(graph.getApplicationContext(), "unable to create/access acmesoft directory!", Toast.LENGTH_LONG);
        graph.toast.setGravity(Gravity.CENTER, 0, 0);
        graph.toast.show();
    }

    /**
     * Local Toast, so graph.toast is left unchanged.
     */
    private static void displayToastDirectoryErrorCentered(AccGraph graph) {
        Toast toast = Toast.makeText(graph.getApplicationContext(), "unable to create/access acmesoft directory!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static void displayToastCreateFailed(AccGraph graph) {
        Toast toast = Toast.makeText(graph, "ERROR: failed to create file", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();
    }

    private static void displayToastFileNotFound(AccGraph graph) {
        Toast toast = Toast.makeText(graph, "ERROR: File not found", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();
    }

    private static void displayToastIOException(AccGraph graph) {
        Toast toast = Toast.makeText(graph, "ERROR: IO Exception", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();
    }

    /**
     * Posted when external storage is not mounted, as mode 9.
     */
    private static void displayToastErrorMediaNotMounted(AccGraph graph) {
        Toast toast = Toast.makeText(graph, "ERROR: disk not found", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 100);
        toast.show();
    }
}
