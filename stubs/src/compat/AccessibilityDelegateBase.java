// Stand-in for the outside list-view library's accessibility delegate, with the members app.recycler calls.
package compat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import accessibility.AccessibilityNodeInfoWrapper;
import nodeprovider.AccessibilityNodeProviderWrapper;

/** Hands each call to the framework's default delegate. */
public class AccessibilityDelegateBase {
    public final View.AccessibilityDelegate frameworkDelegate = new View.AccessibilityDelegate();

    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return frameworkDelegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    public AccessibilityNodeProviderWrapper getAccessibilityNodeProvider(View host) {
        AccessibilityNodeProvider provider = frameworkDelegate.getAccessibilityNodeProvider(host);
        return provider == null ? null : new AccessibilityNodeProviderWrapper(provider);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        frameworkDelegate.onPopulateAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper info) {
        frameworkDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        frameworkDelegate.onInitializeAccessibilityEvent(host, event);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return frameworkDelegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return frameworkDelegate.performAccessibilityAction(host, action, args);
    }

    public void sendAccessibilityEvent(View host, int eventType) {
        frameworkDelegate.sendAccessibilityEvent(host, eventType);
    }

    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        frameworkDelegate.sendAccessibilityEventUnchecked(host, event);
    }
}
