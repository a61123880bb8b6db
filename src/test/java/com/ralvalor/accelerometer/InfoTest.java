/*
 * Builds Info with only an accelerometer on the fake device and walks the view tree, collecting
 * the text of every TextView depth-first. It then checks that each sensor label is followed by its
 * status and, when the sensor is present, its details.
 */
package com.ralvalor.accelerometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import host.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Test
    public void listsPresentSensorsWithDetailsAndMissingOnesAsNotDetected() {
        Device.install(Sensor.TYPE_ACCELEROMETER);
        Info info = Robolectric.buildActivity(Info.class).setup().get();
        List<String> texts = new ArrayList<>();
        collect(info.getWindow().getDecorView(), texts);

        // The label must match exactly, leading and trailing spaces included; if it is missing,
        // indexOf gives -1 and the next line reads index 0.
        int accelerometer = texts.indexOf(" Accelerometer:  ");
        assertEquals("Detected", texts.get(accelerometer + 1));
        assertEquals("  Name = Accelerometer", texts.get(accelerometer + 2));
        // Searches past the accelerometer entry for the first text starting with " Gyroscope"; the
        // text right after it must be the status.
        for (int i = accelerometer + 3; i < texts.size(); i++) {
            if (texts.get(i).startsWith(" Gyroscope")) {
                assertEquals("Not Detected", texts.get(i + 1));
                return;
            }
        }
        assertTrue("no gyroscope row in " + texts, false);
    }

    private static void collect(View view, List<String> texts) {
        // Buttons are TextViews too, so their labels land in the list as well.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
