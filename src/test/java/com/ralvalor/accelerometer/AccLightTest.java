/*
 * Drives the AccLight screen under Robolectric with native graphics. A fake device sensor feeds
 * accelerometer readings, and the test polls the last frame the surface view posted to check the
 * colour at one point. It then injects touches to check the trail and how a cancel is handled.
 * Device.install runs before the activity is built so that the activity finds the fake sensor when
 * it sets up.
 */
package com.ralvalor.accelerometer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.function.IntPredicate;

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
public class AccLightTest {

    /** Whether a frame posted within 3 s has a pixel at (x, y) that matches. */
    static boolean shows(AccLight light, int x, int y, IntPredicate colour) throws InterruptedException {
        // 150 tries with a 20 ms sleep each give the roughly 3 s window; frames are posted away
        // from the test thread, so one read alone could see a stale or null frame.
        for (int t = 0; t < 150; t++) {
            Bitmap shown = FrameSurfaceView.lastFrame(light.lightView);
            if (shown != null && colour.test(shown.getPixel(x, y))) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void tiltTintsTheScreenAndATouchDrawsItsTrail() throws Exception {
        Device.install();
        ActivityController<AccLight> controller = Robolectric.buildActivity(AccLight.class).setup();
        AccLight light = controller.get();
        // Integer casts of a quarter of the width and three quarters of the height; the touches
        // below use the same point, so the trail lands where the tint is read.
        int x = (int) (light.screenWidth / 4), y = (int) (light.screenHeight * 3 / 4);

        // A single reading along +x; the red check needs red to beat both green and blue by more
        // than 100.
        Device.reading(Sensor.TYPE_ACCELEROMETER, 9.8f, 0f, 0f);
        assertTrue("+x tints red", shows(light, x, y,
                c -> Color.red(c) > Color.green(c) + 100 && Color.red(c) > Color.blue(c) + 100));

        // the colour follows the sum of the last three readings
        for (int i = 0; i < 3; i++) Device.reading(Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.8f);
        // After three -z readings the sum is (0, 0, -29.4), so the earlier +x reading no longer
        // counts toward the colour.
        assertTrue("-z tints blue plus green", shows(light, x, y,
                c -> Color.blue(c) > Color.red(c) + 100 && Color.green(c) > Color.red(c) + 100));

        // the first finger, held down, draws a red trail over the blue-green tint
        long now = SystemClock.uptimeMillis();
        light.lightView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue("the touch draws its trail", shows(light, x, y,
                c -> Color.red(c) > Color.green(c) + 100 && Color.red(c) > Color.blue(c) + 100));

        // a cancelled gesture lifts every finger
        AccGraphTest.touch(light.lightView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 50, y);
        AccGraphTest.touch(light.lightView, MotionEvent.ACTION_CANCEL, x, y, x + 50, y);
        // Both flags must clear from the single ACTION_CANCEL, with no ACTION_UP sent for either
        // finger.
        assertFalse(light.pointerDown[0] || light.pointerDown[1]);
        controller.pause();
    }
}
