// Stand-in for the outside list-view library's RecyclerView, with the members app.recycler calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EdgeEffect;

import accessibility.AccessibilityNodeInfoWrapper;
import app.recycler.Recycler;
import app.recycler.ScrollObserver;
import app.recycler.ViewState;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    /** The default smooth scroll interpolator. */
    public static final Interpolator m0 = new DecelerateInterpolator();

    /** The layout manager, or null. */
    public LayoutManager j;
    /** Scratch pair for consumed distances. */
    public final int[] h0 = new int[2];
    /** Item decorations. */
    public final List<Object> k = new ArrayList<>();
    /** Left, top, right and bottom edge effects, made when first needed. */
    public EdgeEffect B, C, D, E;
    public final ViewState V = new ViewState();
    public ScrollObserver U;
    public Recycler a_3;

    /** Adapter updates not yet applied. */
    public boolean pendingUpdates;
    private int scrollState;

    public RecyclerView(Context context) {
        super(context);
    }

    public static class LayoutManager {
        public RecyclerView b;

        /** Fills an item's node info; this one adds nothing. */
        public void K(View host, AccessibilityNodeInfoWrapper info) {
        }
    }

    public LayoutManager getLayoutManager() {
        return j;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    /** Applies pending adapter updates. */
    public void g() {
        pendingUpdates = false;
    }

    /** Whether adapter updates are pending. */
    public boolean x() {
        return pendingUpdates;
    }

    /** Nested pre-scroll: offers dx, dy to a nested scrolling parent before this view scrolls. */
    public boolean j(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /** Scrolls the content by the unconsumed distance and reports it as consumed. */
    public void k(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow, int type, int[] consumed) {
        scrollBy(dxUnconsumed, dyUnconsumed);
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    /** Ends a nested scroll. */
    public void L(int type) {
        stopNestedScroll();
    }

    public static boolean c(RecyclerView recyclerView) {
        return recyclerView.awakenScrollBars();
    }

    /** Releases the edge effects that a scroll by dx, dy moves away from. */
    public void f(int dx, int dy) {
        boolean released = false;
        if (B != null && !B.isFinished() && dx > 0) {
            B.onRelease();
            released = true;
        }
        if (D != null && !D.isFinished() && dx < 0) {
            D.onRelease();
            released = true;
        }
        if (C != null && !C.isFinished() && dy > 0) {
            C.onRelease();
            released = true;
        }
        if (E != null && !E.isFinished() && dy < 0) {
            E.onRelease();
            released = true;
        }
        if (released)
            postInvalidateOnAnimation();
    }

    /** Makes the bottom edge effect. */
    public void l() {
        if (E == null)
            E = edgeEffect(getMeasuredWidth(), getMeasuredHeight());
    }

    /** Makes the left edge effect. */
    public void m() {
        if (B == null)
            B = edgeEffect(getMeasuredHeight(), getMeasuredWidth());
    }

    /** Makes the right edge effect. */
    public void n() {
        if (D == null)
            D = edgeEffect(getMeasuredHeight(), getMeasuredWidth());
    }

    /** Makes the top edge effect. */
    public void o() {
        if (C == null)
            C = edgeEffect(getMeasuredWidth(), getMeasuredHeight());
    }

    private EdgeEffect edgeEffect(int width, int height) {
        EdgeEffect effect = new EdgeEffect(getContext());
        effect.setSize(width, height);
        return effect;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
