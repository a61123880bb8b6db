package app.recycler;

/** The type of the entries of LayoutState.scrapList. */
public interface ScrollListener {
}
