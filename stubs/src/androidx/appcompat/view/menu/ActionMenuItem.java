package androidx.appcompat.view.menu;

import android.content.Context;

/**
 * Stand-in for an outside UI library's action menu item, with only the constructor
 * MenuLinkClickListener calls: a context and a title.
 */
public class ActionMenuItem {
    public final Context context;
    public final CharSequence title;

    public ActionMenuItem(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }
}
