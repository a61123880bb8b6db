// Stand-in for the outside list-view library's RecyclerView, with the members app.recycler calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EdgeEffect;

import accessibility.AccessibilityNodeInfoWrapper;
import app.recycler.ScrollObserver;
import app.recycler.ViewState;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    /** The default smooth scroll interpolator. */
    public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator();

    /** The layout manager, or null. */
    public LayoutManager layoutManager;
    /** Scratch pair for consumed distances. */
    public final int[] reusableIntPair = new int[2];
    public final List<Object> itemDecorations = new ArrayList<>();
    /** Edge effects, made when first needed. */
    public EdgeEffect leftGlow, topGlow, rightGlow, bottomGlow;
    public final ViewState viewState = new ViewState();
    public ScrollObserver scrollObserver;

    /** Adapter updates not yet applied. */
    public boolean pendingUpdates;
    private int scrollState;

    public RecyclerView(Context context) {
        super(context);
    }

    public static class LayoutManager {
        /** Fills an item's node info; this one adds nothing. */
        public void onInitializeAccessibilityNodeInfoForItem(View host, AccessibilityNodeInfoWrapper info) {
        }
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setScrollState(int state) {
        // Stores the state without telling scroll listeners or stopping a fling, unlike
        // RecyclerView.
        scrollState = state;
    }

    public void consumePendingUpdateOperations() {
        // Only clears the flag: the queued adapter updates are never applied or laid out, unlike
        // RecyclerView, which processes them here.
        pendingUpdates = false;
    }

    public boolean hasPendingAdapterUpdates() {
        return pendingUpdates;
    }

    /** Offers dx, dy to a nested scrolling parent before this view scrolls. */
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /** Scrolls the content by the unconsumed distance and reports it as consumed. */
    public void dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow, int type, int[] consumed) {
        // Scrolls this view itself and marks the leftover as consumed, where RecyclerView offers
        // it to a nested scrolling parent.
        scrollBy(dxUnconsumed, dyUnconsumed);
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    public void stopNestedScroll(int type) {
        stopNestedScroll();
    }

    /** View.awakenScrollBars, which is protected, for callers outside the view. */
    public static boolean awakenScrollBars(RecyclerView recyclerView) {
        return recyclerView.awakenScrollBars();
    }

    /** Releases the edge effects that a scroll by dx, dy moves away from. */
    public void considerReleasingGlowsOnScroll(int dx, int dy) {
        boolean released = false;
        if (leftGlow != null && !leftGlow.isFinished() && dx > 0) {
            leftGlow.onRelease();
            released = true;
        }
        if (rightGlow != null && !rightGlow.isFinished() && dx < 0) {
            rightGlow.onRelease();
            released = true;
        }
        if (topGlow != null && !topGlow.isFinished() && dy > 0) {
            topGlow.onRelease();
            released = true;
        }
        if (bottomGlow != null && !bottomGlow.isFinished() && dy < 0) {
            bottomGlow.onRelease();
            released = true;
        }
        if (released)
            postInvalidateOnAnimation();
    }

    public void ensureBottomGlow() {
        if (bottomGlow == null)
            bottomGlow = edgeEffect(getMeasuredWidth(), getMeasuredHeight());
    }

    public void ensureLeftGlow() {
        if (leftGlow == null)
            leftGlow = edgeEffect(getMeasuredHeight(), getMeasuredWidth());
    }

    public void ensureRightGlow() {
        if (rightGlow == null)
            rightGlow = edgeEffect(getMeasuredHeight(), getMeasuredWidth());
    }

    public void ensureTopGlow() {
        if (topGlow == null)
            topGlow = edgeEffect(getMeasuredWidth(), getMeasuredHeight());
    }

    private EdgeEffect edgeEffect(int width, int height) {
        EdgeEffect effect = new EdgeEffect(getContext());
        effect.setSize(width, height);
        return effect;
    }

    /**
     * Lays out no children, unlike RecyclerView, which places them through its LayoutManager.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
