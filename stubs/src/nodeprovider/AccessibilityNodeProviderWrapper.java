// Stand-in for the outside list-view library's node provider wrapper, the type app.recycler returns.
package nodeprovider;

import android.view.accessibility.AccessibilityNodeProvider;

public class AccessibilityNodeProviderWrapper {
    public final AccessibilityNodeProvider provider;

    public AccessibilityNodeProviderWrapper(AccessibilityNodeProvider provider) {
        this.provider = provider;
    }
}
