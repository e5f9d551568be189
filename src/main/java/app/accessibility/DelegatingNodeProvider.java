/*
 * Exposes a ComponentBridge's virtual accessibility nodes to the platform. Node creation and focus
 * lookup ask the bridge for a MenuHolder and return its info, and actions go to the bridge's
 * onCommand. Text search and extra data are not served.
 */
package app.accessibility;

import app.font.ComponentBridge;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public final class DelegatingNodeProvider extends AccessibilityNodeProvider {

    public final ComponentBridge delegate;

    public DelegatingNodeProvider(ComponentBridge componentBridge) {
        this.delegate = componentBridge;
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
        // getClass() only forces a NullPointerException when delegate is null; no extra data is
        // added to the node.
        delegate.getClass();
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        MenuHolder menuHolder = delegate.getLeadingItem(virtualViewId);
        return menuHolder == null ? null : menuHolder.info;
    }

    @Override
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        delegate.getClass();
        return null;
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int focusType) {
        // The focus type is passed to getTrailingItem unchanged; a null holder yields null,
        // meaning no focused node is reported.
        MenuHolder menuHolder = delegate.getTrailingItem(focusType);
        return menuHolder == null ? null : menuHolder.info;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return delegate.onCommand(virtualViewId, action, arguments);
    }
}
