/*
 * Robolectric tests of the AccGraph recording activity. Readings are injected through Device, taps
 * and multi-pointer touches go to the graph view, and frames are polled from its last drawn
 * bitmap. The tests cover per-sample statistics and angles, the drawn traces, readouts and
 * buttons, each panel choice and its persistence, the slow-rate sampler thread, pinch and drag
 * over a stopped record, and finger tracking by pointer id. Since drawing and sampling run off the
 * test thread, await polls a condition for up to 3 s.
 */
package com.ralvalor.accelerometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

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
public class AccGraphTest {

    static ActivityController<AccGraph> start() {
        Device.install();
        return Robolectric.buildActivity(AccGraph.class).setup();
    }

    /** A touch event with one pointer per (x, y) pair, pointer ids 0, 1... */
    static void touch(View view, int action, float... xy) {
        touchFrom(view, action, 0, xy);
    }

    /** The same with pointer ids firstId, firstId + 1... */
    static void touchFrom(View view, int action, int firstId, float... xy) {
        // Coordinates come in x, y pairs, so an odd trailing value is ignored; each pointer gets
        // one PointerProperties and one PointerCoords.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The pointer index goes in the action exactly as
        // the caller packs it, and dispatchTouchEvent hands the event to the view directly.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void await(String what, BooleanSupplier check) throws InterruptedException {
        // The check runs before each sleep, so a condition that already holds returns at once;
        // otherwise the assertion fails once 3 s of 20 ms waits have passed.
        for (int waited = 0; !check.getAsBoolean(); waited += 20) {
            assertTrue(what, waited < 3000);
            Thread.sleep(20);
        }
    }

    static void read(float x, float y, float z) {
        Device.reading(Sensor.TYPE_ACCELEROMETER, x, y, z);
    }

    static boolean has(Bitmap frame, int rgb, float left, float top, float right, float bottom) {
        // Bounds are inclusive at both ends and not clamped. Alpha is masked on both sides, so a
        // Color.rgb value matches an opaque pixel.
        for (int y = (int) top; y <= (int) bottom; y++) {
            for (int x = (int) left; x <= (int) right; x++) {
                if ((frame.getPixel(x, y) & 0xffffff) == (rgb & 0xffffff)) return true;
            }
        }
        return false;
    }

    @Test
    public void readingsAreRecordedWithTheirStatisticsAndAngles() {
        ActivityController<AccGraph> controller = start();
        AccGraph graph = controller.get();
        // (3,4,0), (−3,−4,0) and (0,0,5) all have magnitude 5, and x spans −3..3 with mean 0.
        // Theta is 90 in the xy plane and 0 along z, and phi moves 180° between the two opposite
        // xy readings, from 53.13 to 233.13.
        read(3, 4, 0);
        read(-3, -4, 0);
        read(0, 0, 5);
        assertEquals(3, graph.sampcount);
        assertEquals(-3, graph.minX, 1e-5);
        assertEquals(0, graph.meanX, 1e-5);
        assertEquals(3, graph.maxX, 1e-5);
        assertEquals(5, graph.RadArray[1], 1e-5);
        assertEquals(90, graph.thetaValues[0], 1e-3);
        assertEquals(0, graph.thetaValues[2], 1e-3);
        assertEquals(53.130, graph.phiValues[0], 1e-3);
        assertEquals(233.130, graph.phiValues[1], 1e-3);
        assertEquals(90, graph.phiValues[2], 1e-3);
        controller.pause().stop().destroy();
    }

    @Test
    public void frameShowsTheTracesTheirValueLabelsAndEveryPanelButton() throws Exception {
        ActivityController<AccGraph> controller = start();
        AccGraph g = controller.get();
        // 100 identical readings give flat traces, so a 20 px stretch near the plot's left edge is
        // enough to probe each one.
        for (int i = 0; i < 100; i++) read(0, 5, 10);
        float left = g.plotLeft + 10, right = g.plotLeft + 30, bottom = g.plotTop + g.plotHeight;
        float middle = g.plotTop + g.plotHeight / 2;
        // auto-scaled to 0..10: X runs along the bottom, Y through the middle, Z along the top
        Bitmap[] shown = new Bitmap[1];
        // Frames are polled until the Y trace appears, which shows the readings have been drawn;
        // that same frame is then checked for everything else.
        await("the Y trace through the middle of the plot", () -> {
            shown[0] = FrameSurfaceView.lastFrame(g.gview);
            return shown[0] != null && has(shown[0], Color.rgb(50, 255, 50), left, middle - 2, right, middle + 2);
        });
        Bitmap frame = shown[0];
        assertTrue(has(frame, Color.rgb(255, 50, 50), left, bottom - 2, right, bottom + 2));
        assertTrue(has(frame, Color.rgb(50, 50, 255), left, g.plotTop - 2, right, g.plotTop + 2));
        assertFalse(has(frame, Color.rgb(255, 255, 50), g.plotLeft, g.plotTop, g.plotLeft + g.plotWidth, bottom));

        // The readouts sit on the baseline xValueY, one text size tall, in successive slots: X
        // from xValueX to yValueX, Y up to zValueX, and Z up to the right edge.
        float labelTop = g.xValueY - g.valueTextSize;
        assertTrue("X label", has(frame, Color.rgb(255, 100, 100), g.xValueX, labelTop, g.yValueX, g.xValueY));
        assertTrue("Y label", has(frame, Color.rgb(100, 255, 100), g.yValueX, labelTop, g.zValueX, g.xValueY));
        assertTrue("Z label", has(frame, Color.rgb(100, 100, 255), g.zValueX, labelTop, g.mWidth - 1, g.xValueY));

        float[][] buttons = {{g.xBtnLeft, g.xBtnTop, g.xBtnHeight}, {g.yBtnLeft, g.yBtnTop, g.yBtnHeight},
                {g.zBtnLeft, g.zBtnTop, g.zBtnHeight}, {g.rBtnLeft, g.rBtnTop, g.rBtnHeight}, {g.thetaBtnLeft, g.thetaBtnTop, g.thetaBtnHeight},
                {g.phiBtnLeft, g.phiBtnTop, g.phiBtnHeight}, {g.acBtnLeft, g.acBtnTop, g.acBtnHeight}, {g.unitsBtnLeft, g.unitsBtnTop, g.unitsBtnHeight},
                {g.rateBtnLeft, g.rateBtnTop, g.rateBtnHeight}, {g.startBtnLeft, g.startBtnTop, g.startBtnHeight}, {g.stopBtnLeft, g.stopBtnTop, g.stopBtnHeight},
                {g.saveBtnLeft, g.saveBtnTop, g.saveBtnHeight}, {g.autoBtnLeft, g.autoBtnTop, g.autoBtnHeight}, {g.clearBtnLeft, g.clearBtnTop, g.clearBtnHeight}};
        // Each button's left edge at mid-height must be non-black, which shows its frame is drawn.
        for (float[] b : buttons) {
            assertNotEquals("button edge at " + b[0] + "," + b[1], 0, frame.getPixel((int) b[0], (int) (b[1] + b[2] / 2)) & 0xffffff);
        }
        // selected traces are filled, unselected ones only framed
        assertEquals(0x4646fa, frame.getPixel((int) g.xBtnLeft + 3, (int) g.xBtnTop + 3) & 0xffffff);
        assertEquals(0, frame.getPixel((int) g.rBtnLeft + 3, (int) g.rBtnTop + 3) & 0xffffff);
        controller.pause().stop().destroy();
    }

    @Test
    public void panelButtonsActAndTheChoicesPersistAcrossARestart() {
        ActivityController<AccGraph> controller = start();
        AccGraph g = controller.get();
        // (9.81, 0, 19.62) m/s² is 1 g and 2 g, so switching units rescales both the stored sample
        // and maxZ.
        read(9.81f, 0, 19.62f);
        float unitsY = g.unitsBtnTop + g.unitsBtnHeight / 2;
        StartMenuTest.tap(g.gview, g.unitsBtnLeft + g.unitsBtnWidth * 0.25f, unitsY);
        assertEquals(1, g.xValues[0], 1e-5);
        assertEquals(2, g.zValues[0], 1e-5);
        assertEquals(2, g.maxZ, 1e-5);
        read(0, 9.81f, 0);
        assertEquals(1, g.yValues[1], 1e-5);
        assertEquals("the statistics are in g too", 2, g.maxZ, 1e-5);
        // meanX averages 1 g and 0, so the earlier sample was converted before the new statistics
        // were taken.
        assertEquals(0.5, g.meanX, 1e-5);
        StartMenuTest.tap(g.gview, g.unitsBtnLeft + g.unitsBtnWidth * 0.75f, unitsY);
        // Switching back restores 9.81 on both stored samples.
        assertEquals(9.81f, g.xValues[0], 1e-4);
        assertEquals(9.81f, g.yValues[1], 1e-4);

        float controlY = g.startBtnTop + g.startBtnHeight / 2;
        // While stopped, a reading is not recorded and the count stays 2; after start, the next
        // reading makes 3.
        StartMenuTest.tap(g.gview, g.stopBtnLeft + g.stopBtnWidth / 2, controlY);
        read(1, 1, 1);
        assertEquals(2, g.sampcount);
        StartMenuTest.tap(g.gview, g.startBtnLeft + g.startBtnWidth / 2, controlY);
        read(1, 1, 1);
        assertEquals(3, g.sampcount);

        float lowerY = g.clearBtnTop + g.clearBtnHeight / 2;
        // Clear drops every sample, so the next reading is both the first value and the minimum.
        StartMenuTest.tap(g.gview, g.clearBtnLeft + g.clearBtnWidth / 2, lowerY);
        assertEquals(0, g.sampcount);
        read(5, 0, 0);
        assertEquals(5, g.minX, 0);
        assertEquals(5, g.xValues[0], 0);

        // Auto-Scale flips on each tap.
        StartMenuTest.tap(g.gview, g.autoBtnLeft + g.autoBtnWidth / 2, lowerY);
        assertFalse(g.autoScale);
        StartMenuTest.tap(g.gview, g.autoBtnLeft + g.autoBtnWidth / 2, lowerY);
        assertTrue(g.autoScale);

        // the choices to keep: R trace on, AC, g, rate 2 ("..." next to Slow), Auto-Scale off
        StartMenuTest.tap(g.gview, g.rBtnLeft + g.rBtnWidth / 2, g.rBtnTop + g.rBtnHeight / 2);
        StartMenuTest.tap(g.gview, g.acBtnLeft + g.acBtnWidth * 0.75f, g.acBtnTop + g.acBtnHeight / 2);
        StartMenuTest.tap(g.gview, g.unitsBtnLeft + g.unitsBtnWidth * 0.25f, unitsY);
        // Three eighths of the way across the rate switch lies in its second quarter, rate 2.
        StartMenuTest.tap(g.gview, g.rateBtnLeft + g.rateBtnWidth * 0.375f, g.rateBtnTop + g.rateBtnHeight / 2);
        StartMenuTest.tap(g.gview, g.autoBtnLeft + g.autoBtnWidth / 2, lowerY);
        controller.pause().stop().destroy();

        // A new activity reads all five choices back.
        controller = Robolectric.buildActivity(AccGraph.class).setup();
        g = controller.get();
        assertTrue(g.drawRTrace);
        assertTrue(g.acCoupling);
        assertTrue(g.gUnits);
        assertEquals(2, g.rate);
        assertFalse(g.autoScale);
        controller.pause().stop().destroy();
    }

    @Test
    public void atASlowRateTheSamplerThreadRecords() throws Exception {
        ActivityController<AccGraph> controller = start();
        AccGraph g = controller.get();
        float controlY = g.startBtnTop + g.startBtnHeight / 2;
        // The record is stopped and rate 3 is chosen at the leftmost eighth. The reading below
        // leaves the count at 0 until start, after which the sampler thread records it.
        StartMenuTest.tap(g.gview, g.stopBtnLeft + g.stopBtnWidth / 2, controlY);
        StartMenuTest.tap(g.gview, g.rateBtnLeft + g.rateBtnWidth * 0.125f, g.rateBtnTop + g.rateBtnHeight / 2);
        assertEquals(3, g.rate);
        read(2, 4, 6);
        assertEquals(0, g.sampcount);
        StartMenuTest.tap(g.gview, g.startBtnLeft + g.startBtnWidth / 2, controlY);
        await("a sample from the sampler thread", () -> g.sampcount > 0);
        assertArrayEquals(new float[] {2, 4, 6}, new float[] {g.xValues[0], g.yValues[0], g.zValues[0]}, 1e-5f);
        controller.pause().stop().destroy();
    }

    @Test
    public void pinchZoomsAndDragPansTheStoppedWindow() throws Exception {
        ActivityController<AccGraph> controller = start();
        AccGraph g = controller.get();
        for (int i = 0; i < 600; i++) read(i % 7, 1, 9);
        StartMenuTest.tap(g.gview, g.stopBtnLeft + g.stopBtnWidth / 2, g.stopBtnTop + g.stopBtnHeight / 2);
        float x = (int) g.plotLeft + 100, y = (int) (g.plotTop + g.plotHeight / 2);

        // fingers 100 px apart spread to 200 px: half the 250-sample window
        touch(g.gview, MotionEvent.ACTION_DOWN, x, y);
        // ACTION_POINTER_DOWN with index 1 shifted in adds the second finger 100 px to the right
        // of the first.
        touch(g.gview, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y);
        touch(g.gview, MotionEvent.ACTION_MOVE, x, y, x + 200, y);
        // pendingSpan is polled rather than asserted at once; span holds 125 once both fingers are
        // up.
        await("the pinched window", () -> g.pendingSpan == 125);
        touch(g.gview, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 200, y);
        touch(g.gview, MotionEvent.ACTION_UP, x, y);
        assertEquals(125, g.span);

        // a drag over a quarter of the plot moves the window back by a quarter of it
        touch(g.gview, MotionEvent.ACTION_DOWN, x, y);
        // 31 is a quarter of the 125-sample window with the fraction dropped.
        touch(g.gview, MotionEvent.ACTION_MOVE, x + g.plotWidth / 4, y);
        await("the panned window", () -> g.pendingStart == 31);
        touch(g.gview, MotionEvent.ACTION_UP, x + g.plotWidth / 4, y);
        assertEquals(31, g.startIndex);
        controller.pause().stop().destroy();
    }

    @Test
    public void aHeldPanelFingerIsStillReadAfterAnEarlierFingerLifts() {
        ActivityController<AccGraph> controller = start();
        AccGraph g = controller.get();
        float dc = g.acBtnLeft + g.acBtnWidth * 0.25f, acY = g.acBtnTop + g.acBtnHeight / 2;
        float unitsY = g.unitsBtnTop + g.unitsBtnHeight / 2;
        float metric = g.unitsBtnLeft + g.unitsBtnWidth * 0.75f, gravity = g.unitsBtnLeft + g.unitsBtnWidth * 0.25f;
        // finger 0 rests on DC, finger 1 on m/s2: both already chosen, both held
        touch(g.gview, MotionEvent.ACTION_DOWN, dc, acY);
        touch(g.gview, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), dc, acY, metric, unitsY);
        // ACTION_POINTER_UP with no index shifted in lifts the pointer at index 0, finger 0,
        // leaving finger 1 alone.
        touch(g.gview, MotionEvent.ACTION_POINTER_UP, dc, acY, metric, unitsY);
        // finger 1, now alone at index 0, slides onto g
        touchFrom(g.gview, MotionEvent.ACTION_MOVE, 1, gravity, unitsY);
        // Finger 1's move onto g is matched by its id, so the units switch to g while the coupling
        // stays DC.
        assertTrue(g.gUnits);
        assertFalse(g.acCoupling);
        controller.pause().stop().destroy();
    }
}
