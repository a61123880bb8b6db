/*
 * Exercises the save paths of AccGraph and AccFreq under Robolectric. Taps on the drawn buttons
 * open a save dialog, and its positive button writes a text file into a fake media store under
 * target/media. The main looper is then advanced so the save's 200 ms poll runs, and each file is
 * read back and compared value by value with what the readings should produce. cleanMedia empties
 * both folders before every test, so default names start at 0000 and the dialog's file list starts
 * empty.
 */
package com.ralvalor.accelerometer;

import static com.ralvalor.accelerometer.StartMenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import host.Device;
import host.MediaProvider;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    static final File GRAPH_DIR = new File("target/media/Documents/demoapps/accelerometer");
    static final File FREQ_DIR = new File("target/media/Documents/sensorlab/accelerometer");

    @Before
    public void cleanMedia() {
        for (File dir : new File[] {GRAPH_DIR, FREQ_DIR}) {
            File[] files = dir.listFiles();
            // listFiles returns null when the folder does not exist yet, as on a first run, so
            // that case is skipped.
            if (files != null) for (File f : files) f.delete();
        }
    }

    /** Lets the 200 ms save poll run on the main looper. */
    static void poll() {
        // Idling for 250 ms of Robolectric's virtual clock covers one 200 ms poll period with some
        // margin to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    static AlertDialog press(int which) {
        // Clicks the button, runs the queued main-looper work so that any follow-up dialog gets
        // shown, and then returns the latest dialog, which is the same one if nothing new opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<String> lines(File dir, String name) throws Exception {
        return Files.readAllLines(new File(dir, name).toPath());
    }

    static float[] row(String line) {
        String[] cells = line.split(",");
        float[] values = new float[cells.length];
        for (int i = 0; i < cells.length; i++) values[i] = Float.parseFloat(cells[i]);
        return values;
    }

    @Test
    public void graphSaveWritesTheRecordedSamplesOldestFirstRelativeToTheMeans() throws Exception {
        Device.install();
        MediaProvider.install();
        ActivityController<AccGraph> controller = Robolectric.buildActivity(AccGraph.class).setup();
        AccGraph graph = controller.get();
        tap(graph.gview, graph.acBtnLeft + graph.acBtnWidth * 0.75f, graph.acBtnTop + 1);
        float[][] readings = {{1, 2, 3}, {4, 6, 3}, {7, 1, 0}};
        for (float[] r : readings) {
            Device.reading(Sensor.TYPE_ACCELEROMETER, r[0], r[1], r[2]);
            // The 2 ms gaps give each sample a later timestamp, which the strict oldest-first
            // check below relies on.
            Thread.sleep(2);
        }
        tap(graph.gview, graph.saveBtnLeft + 1, graph.saveBtnTop + 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The four-digit counter starts at 0000 in an empty folder.
        assertEquals("Accelerometer Data 0000.txt", ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
        assertEquals(0, ((ListView) dialog.findViewById(R.id.list1)).getCount());
        press(AlertDialog.BUTTON_POSITIVE);
        poll();

        List<String> file = lines(GRAPH_DIR, "Accelerometer Data 0000.txt");
        assertEquals("Time (s), X (m/s2), Y (m/s2), Z (m/s2), R (m/s2), Theta (deg), Phi (deg)", file.get(3));
        assertEquals(4 + readings.length, file.size());
        // Columns are x, y, z, r, theta = acos(z/r) and phi = atan2(y, x) in degrees, each minus
        // its mean over the samples. For (1, 2, 3): r = √14 ≈ 3.742, theta ≈ 36.7°, phi ≈ 63.4°,
        // and the x cell is 1 − 4 = −3.
        double[][] expected = new double[3][6];
        double[] means = new double[6];
        for (int i = 0; i < 3; i++) {
            double x = readings[i][0], y = readings[i][1], z = readings[i][2], r = Math.sqrt(x * x + y * y + z * z);
            double[] v = {x, y, z, r, Math.toDegrees(Math.acos(z / r)), Math.toDegrees(Math.atan2(y, x))};
            expected[i] = v;
            for (int c = 0; c < 6; c++) means[c] += v[c] / 3;
        }
        float lastTime = -1;
        for (int i = 0; i < 3; i++) {
            float[] cells = row(file.get(4 + i));
            assertEquals(7, cells.length);
            assertTrue("oldest first", cells[0] > lastTime);
            lastTime = cells[0];
            for (int c = 0; c < 6; c++) assertEquals("row " + i + " column " + c, expected[i][c] - means[c], cells[c + 1], 1e-3);
        }
        // The time column is exactly 0 for the first sample.
        assertEquals(0f, row(file.get(4))[0], 0f);

        // a full ring is written from its oldest sample on: 20003 samples keep the last 20000
        double sumX = 1 + 4 + 7;
        // i runs from 3 to 20002, adding 20000 readings for 20003 in all; x cycles as i % 4.
        for (int i = 3; i < 20003; i++) {
            Device.reading(Sensor.TYPE_ACCELEROMETER, i % 4, 1, 2);
            sumX += i % 4;
        }
        tap(graph.gview, graph.saveBtnLeft + 1, graph.saveBtnTop + 1);
        press(AlertDialog.BUTTON_POSITIVE);
        poll();
        controller.pause();
        file = lines(GRAPH_DIR, "Accelerometer Data 0001.txt");
        assertEquals(4 + 20000, file.size());
        lastTime = 0;
        for (int k = 0; k < 20000; k++) {
            float[] cells = row(file.get(4 + k));
            // Row k holds sample k + 3, so the first three samples (x = 1, 4, 7) are gone. Its x
            // is (k + 3) % 4, minus a mean over all 20003 readings, not just the 20000 that were
            // kept.
            assertEquals("row " + k, (k + 3) % 4 - sumX / 20003, cells[1], 1e-4);
            // Uses ≥ rather than >, because these readings are sent without sleeps and their times
            // may repeat.
            assertTrue(cells[0] >= lastTime);
            lastTime = cells[0];
        }
    }

    @Test
    public void savingUnderAnExistingNameAsksFirstAndCancelWritesNothing() throws Exception {
        Device.install();
        MediaProvider.install();
        ActivityController<AccGraph> controller = Robolectric.buildActivity(AccGraph.class).setup();
        AccGraph graph = controller.get();
        Device.reading(Sensor.TYPE_ACCELEROMETER, 1, 2, 3);
        Device.reading(Sensor.TYPE_ACCELEROMETER, 4, 5, 6);
        tap(graph.gview, graph.saveBtnLeft + 1, graph.saveBtnTop + 1);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText1)).setText("run.csv");
        press(AlertDialog.BUTTON_POSITIVE);
        poll();
        List<String> first = lines(GRAPH_DIR, "run.csv");
        // Two samples give four lines of header plus two rows.
        assertEquals(6, first.size());

        // Clear Data drops the recording, so only the (7, 0, 0) sample is saved after it.
        tap(graph.gview, graph.clearBtnLeft + 1, graph.clearBtnTop + 1);
        Device.reading(Sensor.TYPE_ACCELEROMETER, 7, 0, 0);
        tap(graph.gview, graph.saveBtnLeft + 1, graph.saveBtnTop + 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.editText1);
        // The default moves on to 0001 even though the only saved file is named run.csv.
        assertEquals("Accelerometer Data 0001.txt", name.getText().toString());
        ListView list = dialog.findViewById(R.id.list1);
        assertEquals("the saved file is listed", 1, list.getCount());
        // Picking the listed entry copies its name into the text field.
        list.performItemClick(null, 0, 0);
        assertEquals("run.csv", name.getText().toString());
        AlertDialog ask = press(AlertDialog.BUTTON_POSITIVE);
        // The overwrite question comes up as a separate dialog.
        assertNotSame(dialog, ask);
        assertEquals("Overwrite existing file?", ((TextView) ask.findViewById(R.id.textView1)).getText().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        poll();
        // Cancel leaves the file line for line as it was.
        assertEquals(first, lines(GRAPH_DIR, "run.csv"));

        tap(graph.gview, graph.saveBtnLeft + 1, graph.saveBtnTop + 1);
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list1)).performItemClick(null, 0, 0);
        // The first press is Save, which raises the overwrite question; the second press is its
        // OK.
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        poll();
        controller.pause();
        assertEquals("OK overwrites with the one sample since Clear Data, and nothing of the old file", 5, lines(GRAPH_DIR, "run.csv").size());
    }

    @Test
    public void spectrumSaveWritesOneRowPerBinForTheShownTraces() throws Exception {
        Device.install();
        MediaProvider.install();
        ActivityController<AccFreq> controller = Robolectric.buildActivity(AccFreq.class).setup();
        AccFreq freq = controller.get();
        tap(freq.graphView, freq.thetaRowTop + 1, freq.xRowTop + 1);
        for (int i = 0; i < 256; i++) {
            // A sine with a period of eight samples on X and a constant 9.81 on Z, over 256
            // readings spaced 2 ms apart.
            Device.reading(Sensor.TYPE_ACCELEROMETER, (float) Math.sin(i * Math.PI / 4), 0, 9.81f);
            Thread.sleep(2);
        }
        poll();
        tap(freq.graphView, freq.yRowTop + 1, freq.xRowTop + 1);
        tap(freq.graphView, freq.saveButtonLeft + 1, freq.saveButtonTop + 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Accelerometer Spectrum Data 0000.txt", ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        poll();
        List<String> file = lines(FREQ_DIR, "Accelerometer Spectrum Data 0000.txt");

        // the saved file is listed, picking it asks first, and Cancel writes nothing
        tap(freq.graphView, freq.saveButtonLeft + 1, freq.saveButtonTop + 1);
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list1)).performItemClick(null, 0, 0);
        AlertDialog ask = press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Overwrite existing file?", ((TextView) ask.findViewById(R.id.textView1)).getText().toString());
        // The file is deleted before Cancel is pressed, so its absence afterwards shows that
        // Cancel wrote nothing.
        assertTrue(new File(FREQ_DIR, "Accelerometer Spectrum Data 0000.txt").delete());
        press(AlertDialog.BUTTON_NEGATIVE);
        poll();
        controller.pause();
        assertFalse(new File(FREQ_DIR, "Accelerometer Spectrum Data 0000.txt").exists());

        // Y is not a column: only the traces shown after the taps, X, Z and R, are written.
        assertEquals("Frequency (Hz), X, Z, R", file.get(3));
        // 121 rows, one for each bin from 5 through 125.
        assertEquals(4 + 121, file.size());
        float[][] shown = {freq.spectrumX, freq.spectrumZ, freq.spectrumMagnitude};
        float peakX = 0, peakZ = 0;
        for (int bin = 5; bin < 126; bin++) {
            float[] cells = row(file.get(bin - 1));
            assertEquals(4, cells.length);
            // The frequency cell is bin × frequencyStep, within 1% of a step.
            assertEquals(bin * freq.frequencyStep, cells[0], freq.frequencyStep * 0.01f);
            // An absolute tolerance of 1e-5 plus a relative one of 1e-6 allows for rounding in the
            // written text.
            for (int c = 0; c < 3; c++) assertEquals("bin " + bin + " column " + c, shown[c][bin], cells[c + 1], 1e-5f + shown[c][bin] * 1e-6f);
            peakX = Math.max(peakX, cells[1]);
            peakZ = Math.max(peakZ, cells[2]);
        }
        // The sine puts its energy on X, while the constant Z leaves almost nothing in bins 5 and
        // up.
        assertTrue("the sine on X shows, the constant Z stays flat", peakX > 1000 * peakZ);
    }
}
