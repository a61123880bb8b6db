package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host stand-in: the device's display surface under a SurfaceView. Robolectric's own holder has no
 * Surface, so a render loop that waits for a valid one never draws; this holder hands out a valid
 * Surface and a canvas over a Bitmap of the screen's size (drawn for real in native graphics
 * mode), and keeps the last posted frame so that it can be looked at or saved.
 */
@Implements(SurfaceView.class)
public class FrameSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    private final FrameHolder frameHolder = new FrameHolder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return frameHolder;
    }

    /** The last frame the view posted, or null before its first. */
    public static Bitmap lastFrame(SurfaceView view) {
        return ((FrameHolder) view.getHolder()).lastFrame();
    }

    final class FrameHolder extends FakeSurfaceHolder {
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                // Always valid here, where a real Surface is valid only between surfaceCreated and
                // surfaceDestroyed.
                return true;
            }
        };
        private Bitmap drawing;
        private Bitmap posted;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width == 0 || height == 0) {
                width = view.getResources().getDisplayMetrics().widthPixels;
                height = view.getResources().getDisplayMetrics().heightPixels;
            }
            drawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public Canvas lockCanvas(android.graphics.Rect dirty) {
            // The dirty rectangle is ignored and a full new canvas comes back, where Android clips
            // drawing to that region.
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (this) {
                posted = drawing;
            }
        }

        synchronized Bitmap lastFrame() {
            return posted;
        }
    }
}
