/*
 * Accessibility delegate for RecyclerView item views. Every callback looks up the host view in
 * itemDelegates and forwards to the delegate found there; without one it falls back to
 * frameworkDelegate or the base class. Node info and actions also consult the owning RecyclerView,
 * reached through RecyclerViewDelegate, and bypass item delegates while adapter updates are
 * pending or no layout manager is set.
 */
package app.recycler;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import accessibility.AccessibilityNodeInfoWrapper;
import compat.AccessibilityDelegateBase;
import nodeprovider.AccessibilityNodeProviderWrapper;

import java.util.WeakHashMap;

// A delegate registered for an item view takes precedence over the default handling
public final class RecyclerAccessibilityDelegate extends AccessibilityDelegateBase {

	public final RecyclerViewDelegate accessibilityDelegate;
    /**
     * Weak keys let an entry go once its view is otherwise unreachable, so this map never keeps a
     * view alive by itself.
     */
    public final WeakHashMap<View, AccessibilityDelegateBase> itemDelegates;

    public RecyclerAccessibilityDelegate(RecyclerViewDelegate delegate) {
        itemDelegates = new WeakHashMap<>();
        accessibilityDelegate = delegate;
    }

	@Override
	public final boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // The fallback here is frameworkDelegate called directly, as in
        // onRequestSendAccessibilityEvent and onInitializeAccessibilityNodeInfo; the other
        // callbacks fall back to super.
        AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
        if (itemDelegate != null)
            return itemDelegate.dispatchPopulateAccessibilityEvent(host, event);
        else
            return frameworkDelegate.dispatchPopulateAccessibilityEvent(host, event);
    }

	@Override
	public final AccessibilityNodeProviderWrapper getAccessibilityNodeProvider(View host) {
        AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
        if (itemDelegate != null)
            return itemDelegate.getAccessibilityNodeProvider(host);
        else
            return super.getAccessibilityNodeProvider(host);
    }	

	@Override
	public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
        if (itemDelegate != null)
            itemDelegate.onPopulateAccessibilityEvent(host, event);
        else
            super.onPopulateAccessibilityEvent(host, event);
    }	

	@Override
	public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper info) {
        // With adapter updates pending or no layout manager, only the framework fills the node and
        // item delegates are not consulted.
        boolean layoutPending = accessibilityDelegate.recyclerView.hasPendingAdapterUpdates();
        AccessibilityNodeInfo nodeInfo = info.nodeInfo;
        if (!layoutPending && accessibilityDelegate.recyclerView.getLayoutManager() != null) {
            // The layout manager writes the item's own data into info first; the item delegate or
            // frameworkDelegate then works on that same node.
            accessibilityDelegate.recyclerView.getLayoutManager().onInitializeAccessibilityNodeInfoForItem(host, info);
			AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
            if (itemDelegate != null) {
                itemDelegate.onInitializeAccessibilityNodeInfo(host, info);
                return;
            }
            // frameworkDelegate takes the plain AccessibilityNodeInfo taken from info, not the
            // wrapper.
            frameworkDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
            return;
        } 
        frameworkDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
    }	

	@Override
	public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
        if (itemDelegate != null)
            itemDelegate.onInitializeAccessibilityEvent(host, event);
        else
            super.onInitializeAccessibilityEvent(host, event);
    }	

	@Override
	public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // The lookup is keyed by host, the parent passing the request up, not by child.
        AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
        if (itemDelegate != null)
            return itemDelegate.onRequestSendAccessibilityEvent(host, child, event);
        else
            return frameworkDelegate.onRequestSendAccessibilityEvent(host, child, event);
    }

	@Override
	public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // With pending adapter updates or no layout manager the action goes straight to the base
        // class.
        if (!accessibilityDelegate.recyclerView.hasPendingAdapterUpdates() && accessibilityDelegate.recyclerView.getLayoutManager() != null) {
            AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
            if (itemDelegate != null) {
                // Returns true only if the chosen handler consumed the action; an item delegate
                // that returns false is not retried with the base class, so the result is false.
                if (itemDelegate.performAccessibilityAction(host, action, args))
                    return true;
                }
            else {
                if (super.performAccessibilityAction(host, action, args))
                     return true;
            }
            return false;
        }
        return super.performAccessibilityAction(host, action, args);
    }	

	@Override
	public final void sendAccessibilityEvent(View host, int eventType) {
        // Event sending follows the same lookup: the registered item delegate, otherwise the base
        // class.
        AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
            if (itemDelegate != null)
                itemDelegate.sendAccessibilityEvent(host, eventType);
            else
                super.sendAccessibilityEvent(host, eventType);
        }	

	@Override
	public final void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDelegate = itemDelegates.get(host);
            if (itemDelegate != null)
                itemDelegate.sendAccessibilityEventUnchecked(host, event);
            else
                super.sendAccessibilityEventUnchecked(host, event);
        }
}
