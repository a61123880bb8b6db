// Stand-in for the outside list-view library's view compat helper, with the members app.recycler calls.
package compat;

import android.view.View;

public final class ViewCompatHelper {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
