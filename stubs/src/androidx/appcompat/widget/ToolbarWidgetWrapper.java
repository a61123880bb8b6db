package androidx.appcompat.widget;

import android.view.View;
import android.view.Window;

/**
 * Stand-in for an outside UI library's toolbar wrapper, with only the members
 * MenuLinkClickListener uses: the toolbar view, its title and the window callback.
 */
public class ToolbarWidgetWrapper {
    public View toolbar;
    public CharSequence title;
    public Window.Callback windowCallback;
}
