/*
 * Checks AccSounds: each resume builds sixteen wavetables while a yellow progress bar is drawn. An
 * accelerometer tilt then picks a sector, starts a voice in a slot and fills the audio buffer with
 * samples that are not silent. A new sector releases the held voice and turns the yellow
 * highlight. The fake Device feeds readings, FrameSurfaceView.lastFrame exposes the drawn pixels,
 * and the activity's fields (sector, slot arrays, flags) are read directly.
 */
package com.ralvalor.accelerometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.view.MotionEvent;

import host.Device;
import host.FrameSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccSoundsTest {

    // tilts in the screen plane (inclination 90°, loudness 1) at the middle of sectors 12 and 4
    static final float[] SECTOR_12 = {9.61f, -1.91f, 0f};
    /**
     * The same tilt as SECTOR_12 with both signs flipped, which turns it by 180°, eight sectors on
     * from 12 to 4 of 16. Its length is √(9.61² + 1.91²) ≈ 9.80, which gives the loudness of 1.
     */
    static final float[] SECTOR_4 = {-9.61f, 1.91f, 0f};

    static boolean isYellow(int pixel) {
        // Loose thresholds on all three channels, so blended edge pixels of the yellow art still
        // count.
        return Color.red(pixel) > 180 && Color.green(pixel) > 150 && Color.blue(pixel) < 120;
    }

    static void tilt(float[] reading) {
        Device.reading(Sensor.TYPE_ACCELEROMETER, reading[0], reading[1], reading[2]);
    }

    /** The first frame posted within 3 s that is yellow at (x, y), else null. */
    static Bitmap yellowAt(AccSounds sounds, float x, float y) throws InterruptedException {
        // The same 150 × 20 ms polling used for the other screens; the frame itself is returned so
        // the caller can test a second pixel of that very frame.
        for (int t = 0; t < 150; t++) {
            Bitmap shown = FrameSurfaceView.lastFrame(sounds.view);
            if (shown != null && isYellow(shown.getPixel((int) x, (int) y))) return shown;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void tuningBuildsSixteenTablesThenATiltPlaysTheVoiceOfItsSector() throws Exception {
        Device.install();
        ActivityController<AccSounds> controller = Robolectric.buildActivity(AccSounds.class).setup();
        AccSounds sounds = controller.get();
        // every resume tunes again; the build is short, so frames are watched over a few resumes
        float barX = sounds.screenWidth * 0.1f + 6, barY = sounds.viewHeight * 0.5f;
        boolean barShown = false;
        // Up to ten resumes; within each one, frames are checked for up to 3000 × 1 ms until
        // rebuildWavetable goes false or the bar is seen.
        for (int resume = 0; resume < 10 && !barShown; resume++) {
            controller.pause().resume();
            for (int t = 0; t < 3000 && sounds.rebuildWavetable && !barShown; t++) {
                Bitmap shown = FrameSurfaceView.lastFrame(sounds.view);
                // building must be true at the same moment the yellow pixel is read, which ties
                // the pixel to the build phase.
                barShown = shown != null && sounds.building && isYellow(shown.getPixel((int) barX, (int) barY));
                Thread.sleep(1);
            }
        }
        assertTrue("the Tuning Instrument... bar fills while the tables are built", barShown);
        // Waits up to about 3 s for the build to end before the tables are inspected.
        for (int t = 0; t < 150 && sounds.rebuildWavetable; t++) Thread.sleep(20);
        assertFalse(sounds.building);
        for (int q = 0; q < 16; q++) {
            // Each table needs at least 2000 entries and a nonzero value at index 1, not index 0.
            assertTrue("table " + q, sounds.tableLengths[q] >= 2000 && sounds.wavetables[q][1] != 0);
        }

        tilt(SECTOR_12);
        assertEquals(12, sounds.currentSector);
        assertEquals(1f, sounds.intensity, 1e-3f);
        // The first voice takes slot 0 and stays held while the tilt stays in its sector.
        assertTrue(sounds.slotActive[0] && sounds.slotHeld[0]);
        assertEquals(12, sounds.slotSector[0]);
        boolean sounding = false;
        for (int t = 0; t < 3000 && !sounding; t++) {
            // Scans the whole buffer for any nonzero sample, once per millisecond, for up to about
            // 3 s.
            for (short sample : sounds.audioBuffer) sounding |= sample != 0;
            Thread.sleep(1);
        }
        assertTrue("the block written to the AudioTrack is not silent", sounding);
        controller.pause();
    }

    @Test
    public void aNewSectorReleasesTheOldVoiceAndTurnsTheHighlight() throws Exception {
        Device.install();
        ActivityController<AccSounds> controller = Robolectric.buildActivity(AccSounds.class).setup();
        AccSounds sounds = controller.get();
        // the highlight art points up from the centre and turns by sector * 22.5° clockwise
        float cx = sounds.screenWidth / 2, cy = sounds.viewHeight / 2, reach = sounds.viewHeight * 0.3f;

        tilt(SECTOR_12);
        // 12 × 22.5° = 270°, so the highlight points left and the probe is reach px left of the
        // centre.
        assertNotNull("turned to 270°", yellowAt(sounds, cx - reach, cy));

        tilt(SECTOR_4);
        // The new voice goes to slot 1, while slot 0 stays as the released one.
        assertFalse("the voice of sector 12 is released", sounds.slotHeld[0]);
        assertTrue(sounds.slotActive[1] && sounds.slotHeld[1]);
        assertEquals(4, sounds.slotSector[1]);
        assertEquals("the fading voice keeps its sector", 12, sounds.slotSector[0]);
        // 4 × 22.5° = 90°, pointing right; the same frame must no longer be yellow at the left
        // probe.
        Bitmap turned = yellowAt(sounds, cx + reach, cy);
        assertNotNull("turned to 90°", turned);
        assertFalse(isYellow(turned.getPixel((int) (cx - reach), (int) cy)));
        controller.pause();
    }

    @Test
    public void aCancelledGestureLiftsEveryFinger() {
        Device.install();
        ActivityController<AccSounds> controller = Robolectric.buildActivity(AccSounds.class).setup();
        AccSounds sounds = controller.get();
        // Finger 0 goes down at (10, 10), then finger 1 goes down at (50, 50) with a pointer-down
        // at index 1.
        AccGraphTest.touch(sounds.view, MotionEvent.ACTION_DOWN, 10, 10);
        AccGraphTest.touch(sounds.view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 50, 50);
        assertTrue(sounds.pointerDown[0] && sounds.pointerDown[1]);
        AccGraphTest.touch(sounds.view, MotionEvent.ACTION_CANCEL, 10, 10, 50, 50);
        assertFalse(sounds.pointerDown[0] || sounds.pointerDown[1]);
        controller.pause();
    }
}
