package app.recycler;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import accessibility.AccessibilityNodeInfoWrapper;
import compat.AccessibilityDelegateBase;
import nodeprovider.AccessibilityNodeProviderWrapper;

import java.util.WeakHashMap;

// A delegate registered for an item view takes precedence over the default handling
public final class RecyclerAccessibilityDelegate extends AccessibilityDelegateBase {

	public final RecyclerViewDelegate accessibilityDelegate;
    /**
     * Delegates are keyed weakly by item view, so an entry does not keep its view alive. Every
     * lookup uses the host passed in.
     */
    public final WeakHashMap itemDelegates;

    public RecyclerAccessibilityDelegate(RecyclerViewDelegate delegate) {
        itemDelegates = new WeakHashMap();
        accessibilityDelegate = delegate;
    }

	@Override
	public final boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // With no item delegate, this goes straight to frameworkDelegate rather than super, as
        // does onRequestSendAccessibilityEvent.
        AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
        if (ViewcompatAccessibilityDelegate != null)
            return ViewcompatAccessibilityDelegate.dispatchPopulateAccessibilityEvent(host, event);
        else
            return frameworkDelegate.dispatchPopulateAccessibilityEvent(host, event);
    }

	@Override
	public final AccessibilityNodeProviderWrapper getAccessibilityNodeProvider(View host) {
        AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
        if (ViewcompatAccessibilityDelegate != null)
            return ViewcompatAccessibilityDelegate.getAccessibilityNodeProvider(host);
        else
            return super.getAccessibilityNodeProvider(host);
    }	

	@Override
	public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
        if (ViewcompatAccessibilityDelegate != null)
            ViewcompatAccessibilityDelegate.onPopulateAccessibilityEvent(host, event);
        else
            super.onPopulateAccessibilityEvent(host, event);
    }	

	@Override
	public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper info) {
        RecyclerViewDelegate accessibilityDelegate = this.accessibilityDelegate;
        // When recyclerView.x() is true or there is no layout manager, only the framework fills
        // the node and item delegates are not consulted.
        boolean layoutPending = accessibilityDelegate.recyclerView.x();
        AccessibilityNodeInfo nodeInfo = info.nodeInfo;
        if (!layoutPending && accessibilityDelegate.recyclerView.getLayoutManager() != null) {
            // The layout manager fills the node first, so an item delegate called next can
            // override what it set.
            accessibilityDelegate.recyclerView.getLayoutManager().K(host, info);
			AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
            if (ViewcompatAccessibilityDelegate != null) {
                ViewcompatAccessibilityDelegate.onInitializeAccessibilityNodeInfo(host, info);
                return;
            }
            frameworkDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
            return;
        } 
        frameworkDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);
    }	

	@Override
	public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
        if (ViewcompatAccessibilityDelegate != null)
            ViewcompatAccessibilityDelegate.onInitializeAccessibilityEvent(host, event);
        else
            super.onInitializeAccessibilityEvent(host, event);
    }	

	@Override
	public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // The lookup key is the parent host, not the child that raised the event.
        AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
        if (ViewcompatAccessibilityDelegate != null)
            return ViewcompatAccessibilityDelegate.onRequestSendAccessibilityEvent(host, child, event);
        else
            return frameworkDelegate.onRequestSendAccessibilityEvent(host, child, event);
    }

	@Override
	public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        RecyclerViewDelegate accessibilityDelegate = this.accessibilityDelegate;
        // This uses the same guard as node info. An action handled by neither the item delegate
        // nor super returns false.
        if (!accessibilityDelegate.recyclerView.x() && accessibilityDelegate.recyclerView.getLayoutManager() != null) {
            RecyclerView recyclerView = accessibilityDelegate.recyclerView;
            AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
            if (ViewcompatAccessibilityDelegate != null) {
                if (ViewcompatAccessibilityDelegate.performAccessibilityAction(host, action, args))
                    return true;
                }
            else {
                if (super.performAccessibilityAction(host, action, args))
                     return true;
            }
            Recycler recycler = recyclerView.getLayoutManager().b.a_3;
            return false;
        }
        // Outside the guard, item delegates are bypassed entirely.
        return super.performAccessibilityAction(host, action, args);
    }	

	@Override
	public final void sendAccessibilityEvent(View host, int eventType) {
        AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
            if (ViewcompatAccessibilityDelegate != null)
                ViewcompatAccessibilityDelegate.sendAccessibilityEvent(host, eventType);
            else
                super.sendAccessibilityEvent(host, eventType);
        }	

	@Override
	public final void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        AccessibilityDelegateBase ViewcompatAccessibilityDelegate = (AccessibilityDelegateBase)itemDelegates.get(host);
            if (ViewcompatAccessibilityDelegate != null)
                ViewcompatAccessibilityDelegate.sendAccessibilityEventUnchecked(host, event);
            else
                super.sendAccessibilityEventUnchecked(host, event);
        }
}
