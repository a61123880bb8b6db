/*
 * A mutable holder of one public int, with no behaviour.
 */
package app.recycler;

/** A RecyclerView's layout state; ViewFlinger resets layoutStep when a scroll ends. */
public class ViewState {
    public int layoutStep;
}
