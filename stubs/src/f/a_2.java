package f;

import android.content.Context;

/**
 * Stand-in for an outside UI library's action menu item (shrunk name a_2), with only the
 * constructor MenuLinkClickListener calls: a context and a title.
 */
public class a_2 {
    public final Context context;
    public final CharSequence title;

    public a_2(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }
}
