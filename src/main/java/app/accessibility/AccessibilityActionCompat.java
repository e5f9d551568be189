/*
 * Wraps platform AccessibilityNodeInfo.AccessibilityAction objects together with an id, an
 * optional argument class and an optional Installer command, and builds a fixed table of these
 * wrappers once when the class loads. Entries with plain numeric ids get no platform action, so
 * one is built from the id. Newer entries take the platform constant when the running SDK has it,
 * and otherwise fall back to an action built from the android.R.id value. Nine wrappers are kept
 * in public static fields. Equality, hashing and getId all read through the wrapped action, and
 * toString names the action through MenuHolder.actionName.
 */
package app.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
    public static final AccessibilityActionCompat ACTION_CLICK;
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    public static final AccessibilityActionCompat ACTION_EXPAND;
    public static final AccessibilityActionCompat ACTION_COLLAPSE;
    public static final AccessibilityActionCompat ACTION_DISMISS;
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
    public static final AccessibilityActionCompat ACTION_SET_PROGRESS;
    /**
     * Never null once construction ends, because the main constructor replaces null with a built
     * action. getId and toString cast it to AccessibilityAction without a check, so any non-null
     * action passed in must be of that type.
     */
    public final Object action;
    /**
     * The id given at construction, which toString uses for naming; getId reads the wrapped
     * action's id instead of this field.
     */
    public final int actionId;
    /**
     * Optional class attached to the action, for example GranularityArgs for ids 256 and 512 or
     * ScrollPositionArgs for scroll-to-position; it is null for most entries.
     */
    public final Class viewClass;
    /**
     * Optional Installer kept with the action; every entry built in this class passes null.
     */
    public final Installer viewCommand;

    static {

        // Ids from 1 through 2097152 are single-bit values passed without a platform action, so
        // each wrapper gets an action built from its id and a null label.
        new AccessibilityActionCompat(1);
        new AccessibilityActionCompat(2);
        new AccessibilityActionCompat(4);
        new AccessibilityActionCompat(8);
        ACTION_CLICK = new AccessibilityActionCompat(16);

        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(128);
        new AccessibilityActionCompat(256, GranularityArgs.class);
        new AccessibilityActionCompat(512, GranularityArgs.class);
        new AccessibilityActionCompat(1024, ZoomController.class);
        new AccessibilityActionCompat(2048, ZoomController.class);

        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(4096);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(8192);
        new AccessibilityActionCompat(16384);
        new AccessibilityActionCompat(32768);
        new AccessibilityActionCompat(65536);
        new AccessibilityActionCompat(131072, SelectionArgs.class);
        ACTION_EXPAND = new AccessibilityActionCompat(262144);
        ACTION_COLLAPSE = new AccessibilityActionCompat(524288);
        ACTION_DISMISS = new AccessibilityActionCompat(1048576);
        new AccessibilityActionCompat(2097152, TextArgs.class);

        // n is read once, so each later entry picks a platform constant only when the running SDK
        // has it; below the threshold null is passed, and the constructor builds an action from
        // the android.R.id value.
        int n = Build.VERSION.SDK_INT;
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, null, null, ScrollPositionArgs.class);

        ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null, null, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null, null, null);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP, android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN, android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT, android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT, android.R.id.accessibilityActionPageRight, null, null, null);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null, null, null);
        ACTION_SET_PROGRESS = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, null, null, ProgressArgs.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW, android.R.id.accessibilityActionMoveWindow, null, null, WindowMoveArgs.class);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP, android.R.id.accessibilityActionShowTooltip, null, null, null);

        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP, android.R.id.accessibilityActionHideTooltip, null, null, null);

        // Example: on SDK 29, n >= 30 is false, so null goes in and the wrapper holds new
        // AccessibilityAction(accessibilityActionPressAndHold, null).
        new AccessibilityActionCompat((Object)(n >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null), (int)android.R.id.accessibilityActionPressAndHold, null, null, null);

        new AccessibilityActionCompat((Object)(n >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null), (int)android.R.id.accessibilityActionImeEnter, null, null, null);

        new AccessibilityActionCompat((Object)(n >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null), (int)android.R.id.accessibilityActionDragStart, null, null, null);

        new AccessibilityActionCompat((Object)(n >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null), (int)android.R.id.accessibilityActionDragDrop, null, null, null);

        new AccessibilityActionCompat((Object)(n >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null), (int)android.R.id.accessibilityActionDragCancel, null, null, null);

        new AccessibilityActionCompat((Object)(n >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null), (int)android.R.id.accessibilityActionShowTextSuggestions, null, null, null);

        // Api34Actions.scrollInDirection() is only called when n is 34 or higher.
        new AccessibilityActionCompat((Object)(n >= 34 ? Api34Actions.scrollInDirection() : null), (int)android.R.id.accessibilityActionScrollInDirection, null, null, null);
    }

    /**
     * Shorthand for an action with only an id: no label, command or argument class.
     */
    public AccessibilityActionCompat(int actionId) {
        this(null, actionId, null, null, null);
    }

    public AccessibilityActionCompat(int actionId, Class viewClass) {
        this(null, actionId, null, null, viewClass);
    }

    /**
     * actionId and viewCommand are stored as given. The label only reaches the built action, so
     * when a non-null action is passed the label is ignored.
     */
    public AccessibilityActionCompat(Object action, int actionId, String label, Installer viewCommand, Class viewClass) {
        this.actionId = actionId;
        this.viewCommand = viewCommand;
        // without a platform action, build one from the id and label
        if (action == null) {
            action = new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
        }
        this.action = action;
        this.viewClass = viewClass;
    }

    /**
     * Returns the id carried by the wrapped platform action, not the actionId field; throws
     * ClassCastException if action is not an AccessibilityAction.
     */
    public final int getId() {
        return ((AccessibilityNodeInfo.AccessibilityAction) action).getId();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof AccessibilityActionCompat)) {
            return false;
        }
        Object otherAction = ((AccessibilityActionCompat) object).action;
        Object thisAction = this.action;
        if (thisAction == null) {
            if (otherAction != null) {
                return false;
            }
        } else if (!thisAction.equals(otherAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object object = this.action;
        return object != null ? object.hashCode() : 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AccessibilityActionCompat: ");
        String name = MenuHolder.actionName(this.actionId);
        // fall back to the action's label for ids without a known name
        if (name.equals("ACTION_UNKNOWN")) {
            AccessibilityNodeInfo.AccessibilityAction aa = (AccessibilityNodeInfo.AccessibilityAction) this.action;
            if (aa.getLabel() != null) {
                name = aa.getLabel().toString();
            }
        }
        return sb.append(name).toString();
    }
}
