/*
 * Static, stateless helpers for drawing. along and above map a value linearly onto a screen axis.
 * textStart moves a draw point left by a share of the text's measured width. The three ...ThenNew
 * methods change one attribute on the given paint and return a new, unset Paint, so a caller can
 * set up paints one after another.
 */
package app.accelerometer.ui;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The app's own arithmetic and paint steps, gathered into one class: values to plot positions,
 * centred text, and the last setting of a paint before the next one is made.
 */
public final class Plot {
    private Plot() {
    }

    /** (value − origin)·scale + start: a value to a position along an axis from start. */
    public static float along(float value, float origin, float scale, float start) {
        // Example: value 5, origin 2, scale 10 and start 100 give (5 − 2)·10 + 100 = 130.
        return (value - origin) * scale + start;
    }

    /** x less the share of the text's width: text centred at x for share = 0.5. */
    public static float textStart(Paint paint, String text, float share, float x) {
        return x - paint.measureText(text) * share;
    }

    /** Sets colour rgb on paint and returns the next, new paint. */
    public static Paint colorThenNew(int r, int g, int b, Paint paint) {
        paint.setColor(Color.rgb(r, g, b));
        return new Paint();
    }

    /** Sets stroke width on paint and returns the next, new paint. */
    public static Paint strokeWidthThenNew(Paint paint, float width) {
        paint.setStrokeWidth(width);
        return new Paint();
    }

    /** bottom − (value − origin)·scale: a value to a y position, upwards from bottom. */
    public static float above(float value, float origin, float scale, float bottom) {
        // With the same numbers and bottom 100 the result is 70, because screen y grows downward.
        return bottom - (value - origin) * scale;
    }

    /** Sets text size on paint and returns the next, new paint. */
    public static Paint textSizeThenNew(Paint paint, int size) {
        paint.setTextSize(size);
        return new Paint();
    }
}
