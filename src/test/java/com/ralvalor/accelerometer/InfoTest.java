package com.ralvalor.accelerometer;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    @Test
    public void starts() {
        Activity a = Robolectric.buildActivity(Info.class).setup().get();
        assertTrue(a.getWindow().getDecorView() != null);
    }
}
