package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Host stand-in: the device's launcher. Starts the manifest's MAIN/LAUNCHER activity (or, with
 * -Dscreen=ACTION, the activity that answers com.ralvalor.accelerometer.ACTION) under Robolectric
 * with the sensor, surface and MediaStore stand-ins, lets it draw, and writes the frame it shows to
 * target/frames/NAME.png. Run: mvn -q test -Dtest=StartApp [-Dscreen=GRAPH]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.install();
        MediaProvider.install();
        String screen = System.getProperty("screen");
        Intent intent = screen == null || screen.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent("com.ralvalor.accelerometer." + screen);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Bitmap frame = frameOf(controller.get(), 2000);
        File out = new File("target/frames/" + type.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        if (frame != null) {
            try (FileOutputStream stream = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("frame written to " + out.getAbsolutePath());
        } else {
            System.out.println(type.getSimpleName() + " shows no surface");
        }
        controller.pause().stop().destroy();
    }

    /** The last frame the activity's surface posted after the given milliseconds of readings. */
    public static Bitmap frameOf(Activity activity, long millis) throws InterruptedException {
        SurfaceView view = find(activity.getWindow().getDecorView());
        for (long t = 0; t < millis; t += 50) {
            // The same reading goes out every 50 ms, forty in all for 2000 ms, where a real
            // accelerometer's values change as the device moves.
            Device.reading(Sensor.TYPE_ACCELEROMETER, 1.5f, 3.0f, 9.0f);
            Thread.sleep(50);
        }
        return view == null ? null : FrameSurfaceView.lastFrame(view);
    }

    private static SurfaceView find(View view) {
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
