/*
 * Cursor state for filling a layout: nextView takes the view at currentPosition from the recycler
 * and advances the position by itemDirection.
 */
package app.recycler;

import android.view.View;

import java.util.List;

public final class LayoutState {
	public boolean preLayout;
	public int layoutDirection;
	public int itemDirection;
	public int offset;
	public int scrapListSize;
	public int extraFillSpace;
	public int scrollingOffset;
	public int available;
	public int currentPosition;
	public List scrapList;
	public boolean option;

	/**
	 * With an empty scrap list the position is reset to -1.
	 */
	public final void resetPosition(View child) {
		if (scrapList.size() > 0) {
			ScrollListener scrollListener = (ScrollListener)scrapList.get(0);
			scrollListener.getClass();
			throw null;
		} else
			currentPosition = -1;
    }

	public final View nextView(Recycler recycler) {
		if (scrapList != null) {
			if (scrapList.size() > 0) {
                ScrollListener scrollListener = (ScrollListener)scrapList.get(0);
                scrollListener.getClass();
				throw null;
            }
            return null;
		} else {
            // Without a scrap list each call fetches a view from the recycler, e.g. from position
            // 4 with itemDirection 1 the next call asks for 5.
            View view = recycler.getViewForPosition(currentPosition);
            currentPosition += itemDirection;
		return view;
		}
    }
}
