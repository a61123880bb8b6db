/*
 * A single abstract method, so a lambda can serve as one.
 */
package app.recycler;

import android.view.View;

/** Hands out the view for an adapter position. */
public interface Recycler {
    View getViewForPosition(int position);
}
