package host;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in: the device's motion sensors. Registers an accelerometer and a linear-acceleration
 * sensor with Robolectric's SensorManager, and passes readings on to the registered listeners as
 * they are given. HIGH_SAMPLING_RATE_SENSORS, a normal permission, is granted as at install.
 */
public final class Device {
    private Device() {
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /** Registers a sensor of each given type (Sensor.TYPE_ACCELEROMETER, TYPE_LINEAR_ACCELERATION...). */
    public static void install(int... types) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.HIGH_SAMPLING_RATE_SENSORS");
        for (int type : types) {
            Sensor sensor = ShadowSensor.newInstance(type);
            shadowOf(sensor).setName(type == Sensor.TYPE_ACCELEROMETER ? "Accelerometer" : "Sensor type " + type);
            sensors().addSensor(sensor);
        }
    }

    /** Both motion sensors the app uses. */
    public static void install() {
        install(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_LINEAR_ACCELERATION);
    }

    /** One reading (x, y, z) of the sensor of that type, handed to its listeners. */
    public static void reading(int type, float x, float y, float z) {
        // Readings arrive only when this is called, never at a registered sampling rate as a real
        // sensor delivers them; with no sensor of the type installed, get(0) throws.
        Sensor sensor = sensors().getSensorList(type).get(0);
        sensors().sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z})
                        .setTimestamp(System.nanoTime()).build(), sensor);
    }
}
