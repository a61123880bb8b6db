// Stand-in for the outside list-view library's node info wrapper, with the member app.recycler reads.
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoWrapper {
    public final AccessibilityNodeInfo nodeInfo;

    public AccessibilityNodeInfoWrapper(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
