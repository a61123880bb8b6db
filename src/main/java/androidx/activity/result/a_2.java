package androidx.activity.result;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The app's own arithmetic and paint steps, gathered into one class: values to plot positions,
 * centred text, and the last setting of a paint before the next one is made.
 */
public final class a_2 {
    private a_2() {
    }

    /** (a − b)·k + d: a value to an x position. */
    public static float c(float a, float b, float k, float d) {
        return (a - b) * k + d;
    }

    /** x less the share f of the text's width: text centred at x for f = 0.5. */
    public static float d(Paint paint, String text, float f, float x) {
        return x - paint.measureText(text) * f;
    }

    /** Sets colour rgb on paint and returns the next, new paint. */
    public static Paint e(int r, int g, int b, Paint paint) {
        paint.setColor(Color.rgb(r, g, b));
        return new Paint();
    }

    /** Sets stroke width on paint and returns the next, new paint. */
    public static Paint f(Paint paint, float width) {
        paint.setStrokeWidth(width);
        return new Paint();
    }

    public static String h(String a, String b) {
        return a + b;
    }

    /** d − (a − b)·k: a value to a y position, upwards from d. */
    public static float l(float a, float b, float k, float d) {
        return d - (a - b) * k;
    }

    /** Sets text size on paint and returns the next, new paint. */
    public static Paint m(Paint paint, int size) {
        paint.setTextSize(size);
        return new Paint();
    }
}
