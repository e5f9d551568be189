/*
 * Reacts to touch-exploration changes by setting whether a non-editable dropdown field's end icon
 * is important for accessibility. The listener's identity is its ObserverAdapter, and on each
 * change that adapter's holder is read as an EndIconDelegate.
 */
package app.accessibility;

import view.ViewState;

import observer.ObserverAdapter;

import config.AppConfig;

import dropdown.EndIconDelegate;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import java.util.WeakHashMap;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final ObserverAdapter helper;

    public TouchExplorationListener(ObserverAdapter helper) {
        this.helper = helper;
    }

    @Override
    public final boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (!(object instanceof TouchExplorationListener)) {
            return false;
        }

        TouchExplorationListener listener = (TouchExplorationListener)object;
        return helper.equals(listener.helper);
    }

    @Override
    public final int hashCode() {
        return helper.hashCode();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        EndIconDelegate holder = (EndIconDelegate) helper.holder;
        AutoCompleteTextView autoCompleteTextView = holder.autoCompleteTextView;

        // Nothing changes when the delegate has no text view or AppConfig.isEditable reports it
        // editable. The cast above throws if helper.holder is not an EndIconDelegate.
        if (autoCompleteTextView != null && !AppConfig.isEditable(autoCompleteTextView)) {
            View view = holder.endIconView;
            // 2 hides the view from accessibility while touch exploration is on, 1 shows it
            int accessible = enabled ? 2 : 1;
            WeakHashMap map = ViewState.weakViews;
            view.setImportantForAccessibility(accessible);
        }
    }
}
