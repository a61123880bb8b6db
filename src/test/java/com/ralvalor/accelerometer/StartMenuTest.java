/*
 * Drives StartMenu, whose cards, icons and buttons are drawn on a SurfaceView, by dispatching raw
 * touch events at points worked out from the activity's layout fields. It then checks the drawn
 * frame, the intents that start, the dialogs and the stored preferences. tap and find are shared
 * helpers, and ExportTest imports tap.
 */
package com.ralvalor.accelerometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.accelerometer.ui.Plot;
import host.Device;
import host.FrameSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMenuTest {

    /** A finger down and up at (x, y), as a tap on the screen sends. */
    static void tap(View view, float x, float y) {
        // Both events carry the same time, so the down and the up form a tap with zero duration.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Bitmap frame(View view) throws InterruptedException {
        // The 300 ms sleep lets the drawing thread post a frame; the cast needs the view to be a
        // SurfaceView.
        Thread.sleep(300);
        return FrameSurfaceView.lastFrame((android.view.SurfaceView) view);
    }

    @Test
    public void firstTapSelectsCardSecondTapStartsItsScreen() throws Exception {
        Device.install();
        StartMenu menu = Robolectric.buildActivity(StartMenu.class).setup().get();
        Bitmap shown = frame(menu.menuView);
        assertNotNull(shown);
        // One card width plus two margins past the first card's x reaches the second card; the
        // pixel 3 px inside its corner is then sampled.
        float cardX = Plot.along(menu.optionImageWidth, menu.optionOffsetX, 0.5f, menu.touchMargin) + menu.optionImageWidth + 2 * menu.touchMargin;
        float cardY = Plot.along(menu.optionImageHeight, menu.optionOffsetY, 0.5f, menu.topRowTop + menu.touchMargin);
        int card = shown.getPixel((int) (cardX + 3), (int) (cardY + 3));
        // Masking with 0xffffff drops alpha, so only the RGB value is compared.
        assertEquals("the second card shows, not the Loading overlay", 0x1f4e79, card & 0xffffff);

        float x = 3 * menu.touchMargin + menu.optionOffsetX + 5;
        float y = menu.topRowTop + menu.touchMargin + 5;
        tap(menu.menuView, x, y);
        // The first tap only selects: accOption becomes 2 and no activity starts.
        assertEquals(2, menu.accOption);
        assertNull(shadowOf(menu).getNextStartedActivity());

        tap(menu.menuView, x, y);
        assertTrue(menu.launching);
        // The second tap on the same card starts the graph action and stores the choice under
        // AccOption in "prefs".
        assertEquals("com.ralvalor.accelerometer.GRAPH", shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals(2, menu.getSharedPreferences("prefs", 0).getInt("AccOption", 0));
    }

    @Test
    public void withoutAnAccelerometerNothingStarts() throws Exception {
        // Only the permission is granted; without Device.install the activity finds no
        // accelerometer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.HIGH_SAMPLING_RATE_SENSORS");
        StartMenu menu = Robolectric.buildActivity(StartMenu.class).setup().get();
        assertFalse(menu.accelerometerAvailable);
        // A tap just below bottomButtonTop at x = 10 starts nothing when no accelerometer is
        // present.
        tap(menu.menuView, 10, menu.bottomButtonTop + 1);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void settingsDisableAMissingSensorAndDoneStoresTheChoice() throws Exception {
        // Only the accelerometer is installed, so the linear-acceleration choice is disabled and
        // the message names the missing sensor.
        Device.install(Sensor.TYPE_ACCELEROMETER);
        StartMenu menu = Robolectric.buildActivity(StartMenu.class).setup().get();
        tap(menu.menuView, menu.settingsIconX + 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(((RadioButton) dialog.findViewById(R.id.radioButton_LinAcc)).isEnabled());
        assertEquals("Linear Acceleration Sensor not detected.\n", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.dismiss();

        Device.install(Sensor.TYPE_LINEAR_ACCELERATION);
        menu = Robolectric.buildActivity(StartMenu.class).setup().get();
        // Cleared before the tap so that the settings dialog opens on this newly built activity.
        menu.settingsDialogOpen = false;
        tap(menu.menuView, menu.settingsIconX + 1, 1);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioButton linear = dialog.findViewById(R.id.radioButton_LinAcc);
        assertTrue(linear.isEnabled());
        linear.setChecked(true);
        // Done is the positive button; idling the looper runs its handler before the preference is
        // read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.getSharedPreferences("prefs", 0).getBoolean("useLinearAccelerometer", false));
    }

    @Test
    public void infoLinksOpenTheirPagesAndMoreAppsFallsBackToTheWeb() throws Exception {
        Device.install();
        StartMenu menu = Robolectric.buildActivity(StartMenu.class).setup().get();
        tap(menu.menuView, menu.infoIconX + 1, 1);
        View content = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        // Each link click starts a view intent whose data string is checked against its page.
        find(content, "Privacy Policy").performClick();
        assertEquals("https://www.acme.example/privacy_policy/pp62.html", shadowOf(menu).getNextStartedActivity().getDataString());
        find(content, "Some details about using this app can be found on the website (www.exampleapps.example/Accelerometer).").performClick();
        assertEquals("https://www.acme.example/Accelerometer/", shadowOf(menu).getNextStartedActivity().getDataString());

        // no store app answers market://, a browser answers the web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/apps.html")), browser);
        find(content, "    Tap here for more apps from Example Apps").performClick();
        assertEquals("https://www.acme.example/apps.html", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    static TextView find(View view, String text) {
        // Needs an exact match of the whole text and returns the first match in depth-first order,
        // or null when none is found.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
