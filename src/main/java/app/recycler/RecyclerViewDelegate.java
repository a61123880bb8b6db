/*
 * Holds a RecyclerView in a final public field that the constructor sets once; no other state.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/** The accessibility delegate of a RecyclerView, holding the RecyclerView it serves. */
public class RecyclerViewDelegate {
    public final RecyclerView recyclerView;

    public RecyclerViewDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
