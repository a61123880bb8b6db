/*
 * Robolectric tests of the AccDial activity on a fixed 360×640 dp xhdpi screen, with native
 * drawing so pixels can be read back. Readings are injected through Device, taps go to the dial's
 * graphics view at points computed from the activity's own button fields, and frames are taken
 * from the view's last drawn bitmap. Each test builds its own activity after Device.install and
 * pauses it at the end.
 */
package com.ralvalor.accelerometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.hardware.Sensor;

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
public class AccDialTest {

    private static void tap(AccDial dial, float x, float y) {
        StartMenuTest.tap(dial.graphicsView, x, y);
    }

    private static void reading(float x, float y, float z) {
        Device.reading(Sensor.TYPE_ACCELEROMETER, x, y, z);
    }

    @Test
    public void readingsSetValuesMinMaxAndAnglesAndTheSwitchesPersist() throws Exception {
        Device.install();
        ActivityController<AccDial> controller = Robolectric.buildActivity(AccDial.class).setup();
        AccDial dial = controller.get();
        // (3,4,12) has magnitude 13 and (−24,−6,8) has magnitude 26, so each minimum and maximum
        // below comes from one of these two readings.
        reading(3, 4, 12);
        reading(-24, -6, 8);
        assertEquals(-24, dial.accelX, 1e-4);
        assertEquals(-6, dial.accelY, 1e-4);
        assertEquals(8, dial.accelZ, 1e-4);
        assertEquals(-24, dial.minX, 1e-4);
        assertEquals(3, dial.maxX, 1e-4);
        assertEquals(-6, dial.minY, 1e-4);
        assertEquals(4, dial.maxY, 1e-4);
        assertEquals(8, dial.minZ, 1e-4);
        assertEquals(12, dial.maxZ, 1e-4);
        assertEquals(26, dial.magnitude, 1e-4);
        assertEquals(13, dial.minMagnitude, 1e-4);
        assertEquals(26, dial.maxMagnitude, 1e-4);
        // The polar angle is acos(z/R) in degrees: 8/26 gives about 72° for the current reading,
        // which is also the maximum, and 12/13 gives about 23° for the first reading, the minimum.
        assertEquals(Math.toDegrees(Math.acos(8 / 26.0)), dial.polarAngle, 1e-3);
        assertEquals(Math.toDegrees(Math.acos(8 / 26.0)), dial.maxPolar, 1e-3);
        assertEquals(Math.toDegrees(Math.acos(12 / 13.0)), dial.minPolar, 1e-3);
        // atan2(−6,−24) is about −166°, so 360 is added to give about 194°; the first reading's
        // 53° is the smaller azimuth.
        assertEquals(360 + Math.toDegrees(Math.atan2(-6, -24)), dial.azimuth, 1e-3);
        assertEquals(Math.toDegrees(Math.atan2(4, 3)), dial.minAzimuth, 1e-3);
        assertEquals("scale steps up past 20 m/s²", 40, dial.rangeScale, 0);

        // units: the g half of the switch
        tap(dial, dial.units_button_left + dial.units_button_width * 0.25f, dial.units_button_top + 1);
        // A tap a quarter of the way across the units switch lands on its g half, and the choice
        // is already in prefs before any pause.
        assertTrue(dial.gravityUnits);
        assertTrue(dial.prefs.getBoolean("gUnits", false));
        // 9.81 m/s² on z alone reads as 1 g, so z and magnitude are both 1, and a 1 g peak sets
        // the scale to 2.
        reading(0, 0, 9.81f);
        assertEquals(1, dial.accelZ, 1e-4);
        assertEquals(1, dial.magnitude, 1e-4);
        assertEquals("no m/s² extreme is kept as g", 1, dial.maxMagnitude, 1e-4);
        assertEquals(2, dial.rangeScale, 0);

        // XYZ / Rθφ: the Rθφ half
        tap(dial, dial.xyz_button_left + dial.xyz_button_width * 0.75f, dial.xyz_button_top + 1);
        // Three quarters of the way across the XYZ switch is the Rθφ half; the XYZ pref turns
        // false at once.
        assertFalse(dial.xyzMode);
        assertFalse(dial.prefs.getBoolean("XYZ", true));
        // rate: leftmost quarter is the slowest
        tap(dial, dial.rateButtonLeft + dial.rateButtonWidth * 0.1f, dial.rateButtonTop + 1);
        // A tenth of the way across the rate switch falls inside its leftmost quarter, mode 3.
        assertEquals(3, dial.sensorRateMode);
        controller.pause();

        // A second instance, built after the first is paused, reads all three switches back from
        // prefs.
        ActivityController<AccDial> restarted = Robolectric.buildActivity(AccDial.class).setup();
        AccDial again = restarted.get();
        assertFalse(again.xyzMode);
        assertTrue(again.gravityUnits);
        assertEquals(3, again.sensorRateMode);
        restarted.pause();
    }

    @Test
    public void resetMaxAndMinReseedsFromTheNextReading() {
        Device.install();
        ActivityController<AccDial> controller = Robolectric.buildActivity(AccDial.class).setup();
        AccDial dial = controller.get();
        reading(3, 4, 12);
        reading(-24, -6, 8);
        // The tap hits the centre of the reset button, and the reading after it seeds every
        // minimum and maximum.
        tap(dial, dial.reset_button_left + dial.reset_button_width * 0.5f, dial.reset_button_top + dial.reset_button_hieght * 0.5f);
        // (1,2,2) has magnitude 3, so both magnitude extremes are 3 and each angle extreme equals
        // the current angle.
        reading(1, 2, 2);
        assertEquals(1, dial.minX, 1e-4);
        assertEquals(1, dial.maxX, 1e-4);
        assertEquals(2, dial.minY, 1e-4);
        assertEquals(2, dial.maxZ, 1e-4);
        assertEquals(3, dial.minMagnitude, 1e-4);
        assertEquals(3, dial.maxMagnitude, 1e-4);
        assertEquals(dial.polarAngle, dial.minPolar, 0);
        assertEquals(dial.azimuth, dial.maxAzimuth, 0);
        controller.pause();
    }

    @Test
    public void atASlowRateTheWorkerAveragesTheReadings() throws Exception {
        Device.install();
        ActivityController<AccDial> controller = Robolectric.buildActivity(AccDial.class).setup();
        AccDial dial = controller.get();
        // second quarter from the left: the 350 ms rate
        tap(dial, dial.rateButtonLeft + dial.rateButtonWidth * 0.375f, dial.rateButtonTop + 1);
        assertEquals(2, dial.sensorRateMode);
        // Readings alternate between (2,4,6) and (4,8,6) every 20 ms, so any 350 ms window holds
        // both and y averages near 6 while z stays exactly 6. The loop ends once that shows, or
        // after 150 readings.
        for (int i = 0; i < 150 && (Math.abs(dial.accelY - 6) > 0.3f || dial.accelZ != 6); i++) {
            reading(i % 2 == 0 ? 2 : 4, i % 2 == 0 ? 4 : 8, 6);
            Thread.sleep(20);
        }
        assertEquals("the mean of the alternating readings", 6, dial.accelY, 0.3f);
        assertEquals(6, dial.accelZ, 1e-4);
        reading(10, 10, 10);
        // A single raw (10,10,10) reading is either averaged with the earlier ones or not yet
        // picked up by the sampler, so accelX stays clear of 10.
        assertNotEquals("a reading is not shown raw at a slow rate", 10, dial.accelX, 0.01f);
        controller.pause();
    }

    @Test
    public void theFrameShowsThreeLabelledDialsAndTheFourButtons() throws Exception {
        Device.install();
        ActivityController<AccDial> controller = Robolectric.buildActivity(AccDial.class).setup();
        AccDial dial = controller.get();
        reading(3, 4, 12);
        Bitmap frame = freshFrame(dial);
        // The three panel titles sit at row tops 0, rowTop and secondRowTop, each in its own
        // colour.
        assertTrue("X label", showsLabel(frame, dial, "X", 0, 0xff6464));
        assertTrue("Y label", showsLabel(frame, dial, "Y", dial.rowTop, 0x64ff64));
        assertTrue("Z label", showsLabel(frame, dial, "Z", dial.secondRowTop, 0x6464ff));
        // 0x464646 is the fill of a selected switch half. The probes sit 3 px inside each default
        // half: XYZ, m/s² and the fast rate quarter.
        int fill = 0x464646;
        assertEquals("XYZ half filled", fill, pixel(frame, dial.xyz_button_left + 3, dial.xyz_button_top + 3));
        assertEquals("m/s² half filled", fill, pixel(frame, dial.units_button_left + dial.units_button_width * 0.5f + 3, dial.units_button_top + 3));
        assertEquals("Fast quarter filled", fill, pixel(frame, dial.rateButtonLeft + dial.rateButtonWidth * 0.75f + 3, dial.rateButtonTop + 3));
        assertEquals("reset outlined", 0xdcdcdc, pixel(frame, dial.reset_button_left + dial.reset_button_width * 0.5f, dial.reset_button_top));

        tap(dial, dial.xyz_button_left + dial.xyz_button_width * 0.75f, dial.xyz_button_top + 1);
        frame = freshFrame(dial);
        assertTrue("R label", showsLabel(frame, dial, "R", 0, 0xffff64));
        assertTrue("θ label", showsLabel(frame, dial, "\u03b8", dial.rowTop, 0xff64ff));
        assertTrue("φ label", showsLabel(frame, dial, "\u03c6", dial.secondRowTop, 0x64ffff));
        assertEquals("Rθφ half filled", fill, pixel(frame, dial.xyz_button_left + dial.xyz_button_width * 0.5f + 3, dial.xyz_button_top + 3));
        controller.pause();
    }

    /** A frame whose drawing began after this call: the second new frame posted. */
    private static Bitmap freshFrame(AccDial dial) throws InterruptedException {
        // Frames are told apart by Bitmap reference and polled every 20 ms for up to 3 s. Two
        // changes are needed because the first one may be a frame begun before entry.
        Bitmap seen = FrameSurfaceView.lastFrame(dial.graphicsView);
        int changes = 0;
        for (int t = 0; t < 3000; t += 20) {
            Bitmap now = FrameSurfaceView.lastFrame(dial.graphicsView);
            if (now != seen) {
                seen = now;
                if (++changes == 2) return now;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no new frame within 3 s");
    }

    private static int pixel(Bitmap frame, float x, float y) {
        return frame.getPixel((int) x, (int) y) & 0xffffff;
    }

    /** Whether the panel's title glyph, where drawDial places it, holds the title colour. */
    private static boolean showsLabel(Bitmap frame, AccDial dial, String label, float top, int rgb) {
        // The search box runs from 3% of the screen width across the label's measured width, and
        // from 0.7 text sizes above the mid-row baseline down to it; a single pixel of the exact
        // colour is enough.
        float left = 0.03f * dial.screenWidth;
        float baseline = dial.row_height * 0.5f + top;
        float size = dial.titlePaint.getTextSize();
        for (int x = (int) left; x < left + dial.titlePaint.measureText(label); x++) {
            for (int y = (int) (baseline - size * 0.7f); y < baseline; y++) {
                if (pixel(frame, x, y) == rgb) return true;
            }
        }
        return false;
    }
}
