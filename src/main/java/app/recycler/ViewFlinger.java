/*
 * Animates a RecyclerView smooth scroll one frame at a time. smoothScrollBy starts an OverScroller
 * from (0, 0) and posts this runnable on the animation timeline. Each run turns the scroller's new
 * position into a delta since lastFlingX and lastFlingY, offers it to nested-scroll parents, feeds
 * edge glows with any leftover once the scroll stops, and reposts itself while it continues. Calls
 * to postOnAnimation made during run are folded into one repost at its end through
 * eatRunOnAnimationRequest and reSchedulePostAnimationCallback.
 */
package app.recycler;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import compat.ViewCompatHelper;

public final class ViewFlinger implements Runnable {
    
	public final RecyclerView recyclerView;
    public int lastFlingX;
    public int lastFlingY;
    public Interpolator interpolator;
    public OverScroller scroller;
	
	/**
	 * True only while run is executing; postOnAnimation then records a request in
	 * reSchedulePostAnimationCallback instead of posting.
	 */
	public boolean eatRunOnAnimationRequest;
	public boolean reSchedulePostAnimationCallback;
	 
    public ViewFlinger(RecyclerView recyclerview) {
		eatRunOnAnimationRequest = false;
		reSchedulePostAnimationCallback = false;
        interpolator = RecyclerView.DEFAULT_INTERPOLATOR;
        recyclerView = recyclerview;
        scroller = new OverScroller(recyclerView.getContext(), interpolator);
    }

    /**
     * Outside run, removing queued callbacks before posting leaves at most one queued run from
     * this path.
     */
    public final void postOnAnimation() {
        if (eatRunOnAnimationRequest)
            reSchedulePostAnimationCallback = true;
        else {
            recyclerView.removeCallbacks(this);
			ViewCompatHelper.postOnAnimation(recyclerView, this);
        }
    }

    /**
     * A duration of Integer.MIN_VALUE means "derive from distance"; a null interpolator falls back
     * to RecyclerView.DEFAULT_INTERPOLATOR.
     */
    public final void smoothScrollBy(int x, int y, int duration, Interpolator scrollInterpolator) {
        // No duration given: derive one from the scroll distance
        if (duration == Integer.MIN_VALUE) {
            int absX = Math.abs(x);
            int absY = Math.abs(y);
			boolean horizontal = absX > absY;
			int velocity = (int)Math.sqrt(0);
			int dist = (int)Math.sqrt(x * x + y * y);
			int containerSize = horizontal ? recyclerView.getWidth() : recyclerView.getHeight();
            float halfSize = containerSize / 2;
			float distanceRatio = Math.min(1.0f, dist * 1.0f / containerSize);
            float f = ((float) Math.sin((distanceRatio - 0.5f) * 0.47123894f))
                     * halfSize + halfSize;
            int computedDuration;
            if (velocity > 0)
                computedDuration = 4 * Math.round(1000f * Math.abs(f / velocity));
            else {
                // Duration grows with the main-axis distance relative to the view's size: 540 px
                // across a 1080 px wide view gives (0.5 + 1) * 300 = 450 ms, and the 2000 ms cap
                // is reached beyond about 5.67 view widths.
                computedDuration = horizontal ? absX : absY;
				computedDuration = (int) (((float) computedDuration / containerSize + 1.0f) * 300f);
            }
            duration = Math.min(computedDuration, 2000);
        }
			
        if (scrollInterpolator == null)
            scrollInterpolator = RecyclerView.DEFAULT_INTERPOLATOR;

        // OverScroller takes its interpolator at construction, so a different interpolator needs a
        // new scroller.
        if (interpolator != scrollInterpolator) {
            interpolator = scrollInterpolator;
            scroller = new OverScroller(recyclerView.getContext(), scrollInterpolator);
        }
        // The scroll runs from (0, 0), so zeroing the last positions makes the first frame's delta
        // equal the scroller's first position.
        lastFlingY = 0;
        lastFlingX = 0;
        recyclerView.setScrollState(2);
        scroller.startScroll(0, 0, x, y, duration);
        postOnAnimation();
    }
       
    @Override
    public final void run() {
        // Without a layout manager the fling is abandoned: queued runs are removed and the
        // scroller stopped.
        if (recyclerView.layoutManager == null) {
			recyclerView.removeCallbacks(this);
			scroller.abortAnimation();
			return;
		}
		
        reSchedulePostAnimationCallback = false;
		// From here to the end of run, postOnAnimation only sets reSchedulePostAnimationCallback,
		// which was just cleared.
		eatRunOnAnimationRequest = true;
        recyclerView.consumePendingUpdateOperations();
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // If the scroller moved from 100 to 130 since the last frame, dx is 30.
            int dx = x - lastFlingX;
            int dy = y - lastFlingY;
            lastFlingX = x;
            lastFlingY = y;
            int[] consumed = recyclerView.reusableIntPair;
            // consumed is cleared before each call that fills it, and the amount it reports is
            // taken off dx and dy.
            consumed[0] = 0;
            consumed[1] = 0;
            // Type 1 is the non-touch nested-scroll type; the parent's share is taken off the
            // delta first.
            if (recyclerView.dispatchNestedPreScroll(dx, dy, consumed, null, 1)) {
                dx -= consumed[0];
                dy -= consumed[1];
            }
            if (recyclerView.getOverScrollMode() != View.OVER_SCROLL_NEVER)
                recyclerView.considerReleasingGlowsOnScroll(dx, dy);

            if (!recyclerView.itemDecorations.isEmpty())
                recyclerView.invalidate();
				
			consumed[0] = 0;
            consumed[1] = 0;
			
            // All of dx and dy are passed as unconsumed; what the parents do not take is left in
            // unconsumedX and unconsumedY.
            recyclerView.dispatchNestedScroll(0, 0, dx, dy, null, 1, consumed);
            int unconsumedX = dx - consumed[0];
            int unconsumedY = dy - consumed[1];
            if (!RecyclerView.awakenScrollBars(recyclerView))
                recyclerView.invalidate();

            boolean finishedX = scroller.getCurrX() == scroller.getFinalX();
            boolean finishedY = scroller.getCurrY() == scroller.getFinalY();
            // Scrolling continues while the scroller is unfinished and some axis short of its
            // final position had its whole delta taken; e.g. with X unfinished, unconsumedX 5 and
            // Y finished, the fling stops.
            boolean keepScrolling = !scroller.isFinished() && (!finishedX && unconsumedX == 0 || !finishedY && unconsumedY == 0);
			if (!keepScrolling) {
                if (recyclerView.getOverScrollMode() != View.OVER_SCROLL_NEVER) {
                    int velocity = (int)scroller.getCurrVelocity();
                    // Glow velocity is the scroller's speed with the sign of the leftover
                    // movement: unconsumedY -3 at speed 1500 gives velocityY -1500, and the top
                    // glow absorbs 1500.
                    int velocityX = unconsumedX < 0 ? -velocity : unconsumedX > 0 ? velocity : 0;
					int velocityY = unconsumedY < 0 ? -velocity : unconsumedY > 0 ? velocity : 0;
					
					if (velocityX < 0) {
                        recyclerView.ensureLeftGlow();
                        // A glow is fed only once it has finished, so a running glow animation is
                        // not restarted.
                        if (recyclerView.leftGlow.isFinished())
                            recyclerView.leftGlow.onAbsorb(-velocityX);
                    } 
					else if (velocityX > 0) {
                        recyclerView.ensureRightGlow();
                        if (recyclerView.rightGlow.isFinished())
                            recyclerView.rightGlow.onAbsorb(velocityX);
                    }
					
					if (velocityY < 0) {
                        recyclerView.ensureTopGlow();
                        if (recyclerView.topGlow.isFinished())
                            recyclerView.topGlow.onAbsorb(-velocityY);
                    } 
					else if (velocityY > 0) {
                        recyclerView.ensureBottomGlow();
                        if (recyclerView.bottomGlow.isFinished())
                            recyclerView.bottomGlow.onAbsorb(velocityY);
                    }
					
                    if (velocityX != 0 || velocityY != 0) {
                        ViewCompatHelper.postInvalidateOnAnimation(recyclerView);
                    }
                }
                
                recyclerView.viewState.layoutStep = 0;
            } 
			else {
				// Since eatRunOnAnimationRequest is still true, this only sets
				// reSchedulePostAnimationCallback; the actual post happens at the end of run.
				postOnAnimation();
                ScrollObserver scrollObserver = recyclerView.scrollObserver;
                if (scrollObserver != null)
                    scrollObserver.onScroll(recyclerView, 0, 0);
            }
        }
		
		eatRunOnAnimationRequest = false;
        
		// Without a repost request the view returns to the idle scroll state and the non-touch
		// nested scroll is stopped.
		if (reSchedulePostAnimationCallback) {
            recyclerView.removeCallbacks(this);
		    ViewCompatHelper.postOnAnimation(recyclerView, this);
        } else {
            recyclerView.setScrollState(0);
            recyclerView.stopNestedScroll(1);
        }
    }
}
