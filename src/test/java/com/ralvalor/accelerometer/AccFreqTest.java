/*
 * Robolectric tests of the AccFreq spectrum activity. Sines of known frequency are fed as
 * real-time readings 10 ms apart, tick lets the main looper run the spectrum task, and the largest
 * bin is checked against the input frequency. Frames are polled from the graph view and scanned
 * for pixels of each paint's colour inside rectangles built from the activity's layout fields.
 */
package com.ralvalor.accelerometer;

import static com.ralvalor.accelerometer.StartMenuTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.os.Looper;

import java.time.Duration;
import java.util.function.Predicate;

import host.Device;
import host.FrameSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccFreqTest {

    static ActivityController<AccFreq> start() {
        Device.install();
        return Robolectric.buildActivity(AccFreq.class, new Intent("com.ralvalor.accelerometer.FREQ")).setup();
    }

    /** n readings 10 ms apart (AccFreq stamps them with the wall clock): x = 2 sin(2π fx t), y = sin(2π fy t), z = 9.81. */
    static void feed(double fx, double fy, int n) throws InterruptedException {
        // Each reading is due at a fixed 10 ms step from the start rather than 10 ms after the
        // last one, so the time spent sending a reading does not stretch the spacing.
        long next = System.currentTimeMillis();
        for (int i = 0; i < n; i++, next += 10) {
            long wait = next - System.currentTimeMillis();
            if (wait > 0) Thread.sleep(wait);
            // t comes from the wall clock, like the activity's stamps, so a late reading still
            // samples the sine at its true phase.
            double t = System.currentTimeMillis() / 1000.0;
            Device.reading(Sensor.TYPE_ACCELEROMETER, (float) (2 * Math.sin(2 * Math.PI * fx * t)),
                    (float) Math.sin(2 * Math.PI * fy * t), 9.81f);
        }
    }

    /** Lets the main looper run the 200 ms spectrum task once. */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    static void assertPeakAt(double hz, float[] spectrum, AccFreq freq) {
        // The search starts at bin 5 and ends at bin 125, so the lowest bins never win. bin ×
        // frequencyStep must lie within one bin of hz: at about 0.39 Hz per bin, 8 Hz is bin 20.4,
        // so bin 20 or 21 passes.
        int peak = 5;
        for (int bin = 5; bin < 126; bin++) if (spectrum[bin] > spectrum[peak]) peak = bin;
        assertEquals("largest bin " + peak, hz, peak * freq.frequencyStep, freq.frequencyStep);
    }

    static int count(Bitmap shown, int colour, float left, float top, float right, float bottom) {
        int n = 0;
        // Rows and columns are clamped to the bitmap, and the full ARGB value is compared, so
        // colour should be a paint's own getColor.
        for (int y = Math.max(0, (int) top); y < Math.min(shown.getHeight(), (int) bottom); y++)
            for (int x = Math.max(0, (int) left); x < Math.min(shown.getWidth(), (int) right); x++)
                if (shown.getPixel(x, y) == colour) n++;
        return n;
    }

    /** Pixels that are not black: edges and fills, whatever their shade. */
    static int lit(Bitmap shown, float left, float top, float right, float bottom) {
        int n = 0;
        // Nothing is clamped here and alpha is masked off, so the rectangle must lie inside the
        // frame.
        for (int y = (int) top; y < (int) bottom; y++)
            for (int x = (int) left; x < (int) right; x++)
                if ((shown.getPixel(x, y) & 0xffffff) != 0) n++;
        return n;
    }

    /** The frame posted next after the first that passes the check: all of it drawn after what the check saw (waits up to 3 s). */
    static Bitmap frameWhere(AccFreq freq, Predicate<Bitmap> check) throws InterruptedException {
        // Frames are told apart by reference, a null frame is never tested, and both phases share
        // one 3 s budget.
        Bitmap passed = null;
        for (int waited = 0; waited < 3000; waited += 20) {
            Bitmap shown = FrameSurfaceView.lastFrame(freq.graphView);
            if (passed != null && shown != passed) return shown;
            if (passed == null && shown != null && check.test(shown)) passed = shown;
            Thread.sleep(20);
        }
        throw new AssertionError("no frame passed the check within 3 s");
    }

    static float[] toggle(AccFreq freq, float left) {
        // Every trace toggle is xLabelWidth by xLabelHeight at xRowTop, so only the left edge
        // differs; callers pass a layout field as that edge.
        return new float[] {left, freq.xRowTop, left + freq.xLabelWidth, freq.xRowTop + freq.xLabelHeight};
    }

    @Test
    public void spectrumOfAKnownFrequencyPeaksThereAndTheFrameShowsItWithAxisLabelsAndButtons() throws Exception {
        ActivityController<AccFreq> controller = start();
        AccFreq freq = controller.get();
        // 300 readings fill the 256-slot ring, with x at 8 Hz and amplitude 2 and y at 20 Hz and
        // amplitude 1.
        feed(8, 20, 300);
        tick();
        // Late readings widen the span of the stamps and lower the step, which is why the check
        // allows 0.02 either way.
        assertEquals("256 readings 10 ms apart span 2.55 s", 1 / 2.55, freq.frequencyStep, 0.02);
        assertPeakAt(8, freq.spectrumX, freq);
        assertPeakAt(20, freq.spectrumY, freq);

        // X, the larger trace, reaches the top of the auto-scaled plot at its peak bin
        float peakX = (float) (freq.plotLeft + 8 / freq.frequencyStep * freq.plotWidth / 125);
        float bottom = freq.plotTop + freq.plotHeight;
        // The plot spans bins 0 to 125 across plotWidth, so 8 Hz sits 20.4 bins in. The frame used
        // is the one after X's colour first appears within 12 px of that column at the top.
        Bitmap shown = frameWhere(freq, b -> count(b, freq.xSpectrumPaint.getColor(), peakX - 12, freq.plotTop - 2, peakX + 12, freq.plotTop + 12) > 0);
        assertTrue("Y trace", count(shown, freq.ySpectrumPaint.getColor(), freq.plotLeft, freq.plotTop, freq.plotRight, bottom) > 0);
        // 10 Hz, taken over the 125·frequencyStep Hz that the plot covers, places the pink axis
        // label below the bottom edge, within two minor margins.
        float tenHz = (float) (freq.plotLeft + 10 / (125 * freq.frequencyStep) * freq.plotWidth);
        assertTrue("10 Hz label", count(shown, freq.pinkPaint.getColor(), tenHz - 30, bottom, tenHz + 30, bottom + 2 * freq.minorMargin) > 0);
        assertTrue("value axis labels", count(shown, freq.whitePaint.getColor(), 0, freq.plotTop, freq.plotLeft - 2, bottom) > 0);
        assertTrue("X value label", count(shown, freq.redTracePaint.getColor(), 0, 0, freq.screenWidth, freq.plotTop) > 0);

        float[][] buttons = {
                toggle(freq, freq.controlColumnWidth), toggle(freq, freq.yRowTop), toggle(freq, freq.zRowBottom),
                toggle(freq, freq.thetaRowTop), toggle(freq, freq.phiRowBottom), toggle(freq, freq.phiRowLabelTop),
                {freq.startButtonLeft, freq.startButtonTop, freq.startButtonLeft + freq.startButtonWidth, freq.startButtonTop + freq.startButtonHeight},
                {freq.stopButtonLeft, freq.stopButtonTop, freq.stopButtonLeft + freq.stopButtonWidth, freq.stopButtonTop + freq.stopButtonHeight},
                {freq.saveButtonLeft, freq.saveButtonTop, freq.saveButtonLeft + freq.saveButtonWidth, freq.saveButtonTop + freq.saveButtonHeight},
                {freq.autoScaleLeft, freq.autoScaleTop, freq.autoScaleLeft + freq.autoScaleWidth, freq.autoScaleTop + freq.autoScaleHeight},
                {freq.clearButtonLeft, freq.clearButtonTop, freq.clearButtonLeft + freq.clearButtonWidth, freq.clearButtonTop + freq.clearButtonHeight}};
        for (int i = 0; i < buttons.length; i++) {
            float[] r = buttons[i];
            assertTrue("button " + i + " label", count(shown, freq.textTopPaint.getColor(), r[0], r[1], r[2], r[3]) > 0);
            // The 3 px strip over a button's left edge must hold at least as many lit pixels as
            // the button's height less one, so the border runs its full height.
            assertTrue("button " + i + " box", lit(shown, r[0] - 1, r[1], r[0] + 2, r[3]) >= r[3] - r[1] - 1);
        }
        controller.pause();
    }

    @Test
    public void togglingATraceShowsOrHidesItsSpectrumAndTheChoicePersists() throws Exception {
        ActivityController<AccFreq> controller = start();
        AccFreq freq = controller.get();
        feed(8, 20, 300);
        tick();
        float[] y = toggle(freq, freq.yRowTop);
        float[] r = toggle(freq, freq.thetaRowTop);
        tap(freq.graphView, (y[0] + y[2]) / 2, (y[1] + y[3]) / 2);
        tap(freq.graphView, (r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
        assertFalse(freq.drawY);
        assertTrue(freq.drawR);
        tick();
        // R = |(x, y, 9.81)| swings with x², at twice x's 8 Hz
        assertPeakAt(16, freq.spectrumMagnitude, freq);

        float bottom = freq.plotTop + freq.plotHeight;
        int orange = freq.orangeFillPaint.getColor();
        int rTrace = freq.rSpectrumPaint.getColor();
        // Waiting for R's trace in the plot ensures the returned frame is drawn with both toggles
        // changed.
        Bitmap shown = frameWhere(freq, b -> count(b, rTrace, freq.plotLeft, freq.plotTop, freq.plotRight, bottom) > 0);
        assertTrue("R box on", count(shown, orange, r[0], r[1], r[2], r[3]) > 0);
        assertEquals("Y box off", 0, count(shown, orange, y[0], y[1], y[2], y[3]));
        assertEquals("Y trace gone", 0, count(shown, freq.ySpectrumPaint.getColor(), freq.plotLeft, freq.plotTop, freq.plotRight, bottom));
        assertEquals("Y value label gone", 0, count(shown, freq.greenTracePaint.getColor(), 0, 0, freq.screenWidth, freq.plotTop));
        controller.pause();

        // Both toggles are in prefs as FdrawY and FdrawR after pause; the second activity, built
        // without the FREQ intent, reads them back.
        SharedPreferences prefs = freq.getSharedPreferences("prefs", 0);
        assertFalse(prefs.getBoolean("FdrawY", true));
        assertTrue(prefs.getBoolean("FdrawR", false));
        ActivityController<AccFreq> again = Robolectric.buildActivity(AccFreq.class).setup();
        assertFalse(again.get().drawY);
        assertTrue(again.get().drawR);
        again.pause();
    }

    @Test
    public void stopHoldsTheSpectrumStartLeavesTheStoppedTimeOutAndClearEmptiesIt() throws Exception {
        ActivityController<AccFreq> controller = start();
        AccFreq freq = controller.get();
        feed(8, 20, 300);
        tick();
        float[] held = freq.spectrumX.clone();
        // The newest stamp sits one slot behind sampleIndex, at (sampleIndex + 255) % 256 in the
        // 256-slot ring.
        float last = freq.timeSamples[(freq.sampleIndex + 255) % 256];

        tap(freq.graphView, freq.stopButtonLeft + 2, freq.stopButtonTop + 2);
        feed(15, 15, 50);
        tick();
        // While stopped, the 50 readings are not counted and the spectrum task leaves spectrumX
        // unchanged.
        assertEquals(300, freq.sampleCount);
        assertArrayEquals(held, freq.spectrumX, 0f);

        tap(freq.graphView, freq.startButtonLeft + 2, freq.startButtonTop + 2);
        feed(15, 15, 1);
        assertEquals(301, freq.sampleCount);
        float gap = freq.timeSamples[(freq.sampleIndex + 255) % 256] - last;
        // About half a second of feeding passed while stopped, yet the next stamp follows the last
        // by under 0.25 s.
        assertTrue("the 0.5 s stopped is left out, gap " + gap, gap > 0 && gap < 0.25f);

        tap(freq.graphView, freq.clearButtonLeft + 2, freq.clearButtonTop + 2);
        // Clear empties the record and zeroes all 128 bins of spectrumX.
        assertEquals(0, freq.sampleCount);
        assertArrayEquals(new float[128], freq.spectrumX, 0f);
        float bottom = freq.plotTop + freq.plotHeight;
        // frameWhere fails unless a frame showing neither the X trace nor the X readout appears
        // within 3 s.
        frameWhere(freq, b -> count(b, freq.xSpectrumPaint.getColor(), freq.plotLeft, freq.plotTop, freq.plotRight, bottom) == 0
                && count(b, freq.redTracePaint.getColor(), 0, 0, freq.screenWidth, freq.plotTop) == 0);

        // a fresh record, not yet filling the 256-sample ring, shows only the new readings
        feed(20, 5, 150);
        // A peak at 20 Hz shows that the 8 Hz readings from before the clear play no part.
        tick();
        assertPeakAt(20, freq.spectrumX, freq);
        controller.pause();
    }

    @Test
    public void stoppedTimeBeforeAClearOrAResumeIsNotTakenFromLaterTimestamps() throws Exception {
        ActivityController<AccFreq> controller = start();
        AccFreq freq = controller.get();
        // Stop, wait 300 ms, clear, then start: the first stamp of the new record must not be
        // negative, so the stopped 300 ms is not taken from it.
        tap(freq.graphView, freq.stopButtonLeft + 2, freq.stopButtonTop + 2);
        Thread.sleep(300);
        tap(freq.graphView, freq.clearButtonLeft + 2, freq.clearButtonTop + 2);
        tap(freq.graphView, freq.startButtonLeft + 2, freq.startButtonTop + 2);
        feed(8, 20, 1);
        assertTrue("after a clear, " + freq.timeSamples[0], freq.timeSamples[0] >= 0);

        tap(freq.graphView, freq.stopButtonLeft + 2, freq.stopButtonTop + 2);
        Thread.sleep(300);
        tap(freq.graphView, freq.startButtonLeft + 2, freq.startButtonTop + 2);
        // The same check with a pause and resume after the stopped stretch, before the next
        // reading.
        controller.pause().resume();
        feed(8, 20, 1);
        assertTrue("after a resume, " + freq.timeSamples[0], freq.timeSamples[0] >= 0);
        controller.pause();
    }
}
