/*
 * A single-method callback that receives the view and one frame's x and y deltas.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/** Told by ViewFlinger after each frame of a smooth scroll that goes on. */
public interface ScrollObserver {
    void onScroll(RecyclerView recyclerView, int dx, int dy);
}
