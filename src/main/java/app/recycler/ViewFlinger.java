package app.recycler;

import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import compat.FieldCache;
import compat.ViewCompatHelper;

import java.lang.reflect.Field;

/**
 * Drives a scroller-based smooth scroll one animation frame at a time, reposting itself until the
 * scroll ends or can no longer move.
 */
public final class ViewFlinger implements Runnable {
    
	public final RecyclerView recyclerView;
    public int lastFlingX;
    public int lastFlingY;
    public Interpolator interpolator;
    public OverScroller scroller;
	
	/**
	 * While run() is executing, postOnAnimation() only sets reSchedulePostAnimationCallback, and
	 * run() posts once at its end, so a frame never queues a second callback.
	 */
	public boolean eatRunOnAnimationRequest;
	public boolean reSchedulePostAnimationCallback;
	 
    public ViewFlinger(RecyclerView recyclerview) {
		eatRunOnAnimationRequest = false;
		reSchedulePostAnimationCallback = false;
        interpolator = RecyclerView.m0;
        recyclerView = recyclerview;
        scroller = new OverScroller(recyclerView.getContext(), interpolator);
    }

    public final void postOnAnimation() {
        if (eatRunOnAnimationRequest)
            reSchedulePostAnimationCallback = true;
        else {
            RecyclerView recyclerview = recyclerView;
            // Any pending callback is removed before posting, so at most one frame callback is
            // queued.
            recyclerview.removeCallbacks(this);
            Field field = FieldCache.postOnAnimationField;
			ViewCompatHelper.postOnAnimation(recyclerview, this);
        }
    }

    /**
     * A duration of Integer.MIN_VALUE means "derive from distance"; a null interpolator falls back
     * to RecyclerView.m0.
     */
    public final void smoothScrollBy(int x, int y, int duration, Interpolator scrollInterpolator) {
        RecyclerView recyclerview = recyclerView;
        // No duration given: derive one from the scroll distance
        if (duration == Integer.MIN_VALUE) {
            int absX = Math.abs(x);
            int absY = Math.abs(y);
			boolean horizontal = absX > absY;
			int velocity = (int)Math.sqrt(0);
			int dist = (int)Math.sqrt(x * x + y * y);
			int containerSize = horizontal ? recyclerview.getWidth() : recyclerview.getHeight();
            int mDuration = containerSize / 2;
            float halfSize = mDuration;
            float distance = dist;
			float distanceRatio = Math.min(1.0f, distance * 1.0f / containerSize);
            float halfExtent = halfSize;
            float f = ((float) Math.sin((distanceRatio - 0.5f) * 0.47123894f))
                     * halfExtent + halfExtent;
            int computedDuration;
            if (velocity > 0)
                computedDuration = 4 * Math.round(1000f * Math.abs(f / velocity));
            else {
                computedDuration = horizontal ? absX : absY;
				// Duration is (distance along the main axis / container size + 1) * 300, capped at
				// 2000. For example, 500 px in a 1000 px view gives 450 ms, and 6000 px gives
				// 2100, which is capped to 2000.
				computedDuration = (int) (((float) computedDuration / (float) containerSize + 1.0f) * 300f);
            }
            duration = Math.min(computedDuration, 2000);
        }
			
        if (scrollInterpolator == null)
            scrollInterpolator = RecyclerView.m0;

        // OverScroller takes its interpolator only at construction, so a different interpolator
        // needs a new scroller.
        if (interpolator != scrollInterpolator) {
            interpolator = scrollInterpolator;
            scroller = new OverScroller(recyclerView.getContext(), scrollInterpolator);
        }
        // The scroll starts at 0,0, so both values are reset to make the first frame's delta the
        // full current position.
        lastFlingY = 0;
        lastFlingX = 0;
        recyclerview.setScrollState(2);
        scroller.startScroll(0, 0, x, y, duration);
        postOnAnimation();
    }
       
    @Override
    public final void run() {
		RecyclerView recyclerview = recyclerView;
        if (recyclerview.j == null) {
			recyclerview.removeCallbacks(this);
			scroller.abortAnimation();
			return;
		}
		
        reSchedulePostAnimationCallback = false;
		eatRunOnAnimationRequest = true;
        recyclerview.g();
        OverScroller currentScroller = scroller;
        if (currentScroller.computeScrollOffset()) {
            int x = currentScroller.getCurrX();
            int y = currentScroller.getCurrY();
            // Deltas are taken against the previous frame, because the scroller reports absolute
            // positions.
            int dx = x - lastFlingX;
            int dy = y - lastFlingY;
            lastFlingX = x;
            lastFlingY = y;
            int[] pos = recyclerview.h0;
            // pos is cleared before each call that fills it, and the amount it reports is taken
            // off dx and dy.
            pos[0] = 0;
            pos[1] = 0;
            if (recyclerview.j(dx, dy, pos, null, 1)) {
                dx -= pos[0];
                dy -= pos[1];
            }
            int overscrollMode = recyclerview.getOverScrollMode();
            // Mode 2 is View.OVER_SCROLL_NEVER.
            if (overscrollMode != 2)
                recyclerview.f(dx, dy);

            if (!recyclerview.k.isEmpty())
                recyclerview.invalidate();
				
			pos[0] = 0;
            pos[1] = 0;
			
            recyclerview.k(0, 0, dx, dy, null, 1, pos);
            int unconsumedX = dx - pos[0];
            int unconsumedY = dy - pos[1];
            if (!RecyclerView.c(recyclerview))
                recyclerview.invalidate();

            boolean finishedX = scroller.getCurrX() == scroller.getFinalX();
            boolean finishedY = currentScroller.getCurrY() == currentScroller.getFinalY();
            // Scrolling continues only while the scroller runs and some axis is short of its
            // target with nothing left over. A remainder on an axis ends the fling.
            boolean keepScrolling = !currentScroller.isFinished() && (!finishedX && unconsumedX == 0 || !finishedY && unconsumedY == 0);
			int scrollDone = keepScrolling ? 0 : 1;
            recyclerview.j.getClass();
			if (scrollDone != 0) {
                int mOverscrollMode = recyclerview.getOverScrollMode();
                if (mOverscrollMode != 2) {
                    int velocity = (int)currentScroller.getCurrVelocity();
                    // The direction comes from the sign of the leftover distance and the size from
                    // the scroller's current speed. An edge effect absorbs it only if that effect
                    // is finished.
                    int velocityX = unconsumedX < 0 ? -velocity : unconsumedX > 0 ? velocity : 0;
					int velocityY = unconsumedY < 0 ? -velocity : unconsumedY > 0 ? velocity : 0;
					
					if (velocityX < 0) {
                        recyclerview.m();
                        if (recyclerview.B.isFinished())
                            recyclerview.B.onAbsorb(-velocityX);
                    } 
					else if (velocityX > 0) {
                        recyclerview.n();
                        if (recyclerview.D.isFinished())
                            recyclerview.D.onAbsorb(velocityX);
                    }
					
					if (velocityY < 0) {
                        recyclerview.o();
                        if (recyclerview.C.isFinished())
                            recyclerview.C.onAbsorb(-velocityY);
                    } 
					else if (velocityY > 0) {
                        recyclerview.l();
                        if (recyclerview.E.isFinished())
                            recyclerview.E.onAbsorb(velocityY);
                    }
					
                    if (velocityX != 0 || velocityY != 0) {
                        Field field = FieldCache.postOnAnimationField;
                        ViewCompatHelper.postInvalidateOnAnimation(recyclerview);
                    }
                }
                
                ViewState viewState = recyclerview.V;
                viewState.getClass();
                viewState.layoutStep = 0;
            } 
			else {
				postOnAnimation();
                ScrollObserver scrollObserver = recyclerview.U;
                if (scrollObserver != null)
                    scrollObserver.onScroll(recyclerview, 0, 0);
            }
        }
		
		recyclerview.j.getClass();
        
		eatRunOnAnimationRequest = false;
        
		// If a post was requested during this frame, exactly one callback is posted now. Otherwise
		// the scroll state returns to 0.
		if (reSchedulePostAnimationCallback) {
            recyclerview.removeCallbacks(this);
            Field field = FieldCache.postOnAnimationField;
		    ViewCompatHelper.postOnAnimation(recyclerview, this);
        } else {
            recyclerview.setScrollState(0);
            recyclerview.L(1);
        }
    }
}
