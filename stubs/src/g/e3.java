package g;

import android.view.View;
import android.view.Window;

/**
 * Stand-in for an outside UI library's toolbar wrapper (shrunk name e3), with only the members
 * MenuLinkClickListener uses: the toolbar view, its title and the window callback.
 */
public class e3 {
    public View a;
    public CharSequence h;
    public Window.Callback k;
}
