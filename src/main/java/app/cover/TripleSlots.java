package app.cover;

import android.widget.PopupWindow;

import app.mobi.RecordInfo;
import K1.Intrinsics;

import java.util.ArrayList;

public final class TripleSlots {
    public int currentSlot;
    public Object slot0;
    public Object slot1;
    public Object slot2;

    /**
     * Only slots 0 to 2 are valid; any other index throws IllegalArgumentException.
     */
    public void setSlot(int slot, int state, int mode, boolean isActive) {
        if (slot != 0) {
            if (slot != 1) {
                if (slot == 2) {
                    slot2 = new z1.g_2(isActive, state, mode);
                    return;
                } else {
                    throw new IllegalArgumentException(slot + " is illegal");
                }
            }
            slot1 = new z1.g_2(isActive, state, mode);
            return;
        }
        slot0 = new z1.g_2(isActive, state, mode);
    }

    /**
     * Compares the g value of each filled slot in order 0, 1, 2. The first match wins, and null is
     * returned when none match.
     */
    public z1.g_2 findSlotByIndex(int targetIndex) {
        if (slot0 != null && ((z1.g_2) slot0).g.intValue() == targetIndex) {
            return (z1.g_2) slot0;
        }
        if (slot1 != null && ((z1.g_2) slot1).g.intValue() == targetIndex) {
            return (z1.g_2) slot1;
        }
        if (slot2 != null && ((z1.g_2) slot2).g.intValue() == targetIndex) {
            return (z1.g_2) slot2;
        }
        return null;
    }

    public z1.g_2 getSlot(int index) {
        if (index != 0) {
            if (index != 1) {
                if (index == 2) {
                    return (z1.g_2) slot2;
                }
                throw new IllegalArgumentException(index + " is illegal");
            }
            return (z1.g_2) slot1;
        }
        return (z1.g_2) slot0;
    }

    /**
     * Compares with equals, so it throws when the object is not held in any slot.
     */
    public int indexOfSlot(z1.g_2 slot) {
        if (Intrinsics.areEqual(slot0, slot)) {
            return 0;
        }
        if (Intrinsics.areEqual(slot1, slot)) {
            return 1;
        }
        if (Intrinsics.areEqual(slot2, slot)) {
            return 2;
        }
        throw new IllegalArgumentException("Triple:" + slot + " must get from PreloadManager");
    }

    /**
     * An empty current slot gives 0.
     */
    public int getCurrentHeight() {
        z1.g_2 current = getSlot(currentSlot);
        return (current != null) ? current.h.intValue() : 0;
    }

    /**
     * slot2 is also read as a PopupWindow in dismissPopup. An object holding the other type makes
     * either cast throw ClassCastException. This throws when slot2 is null.
     */
    public ArrayList getRecordHeaders() {
        ArrayList headers = (ArrayList) slot2;
        if (headers == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pdbRecordHeaderList");
            throw null;
        }
        return headers;
    }

    /**
     * Out-of-range indices return null instead of throwing. An unset list still throws.
     */
    public RecordInfo getRecordHeader(int index) {
        if (index >= 0 && index < getRecordHeaders().size()) {
            return (RecordInfo) getRecordHeaders().get(index);
        }
        return null;
    }

    public void dismissPopup() {
        PopupWindow popup = (PopupWindow) slot2;
        // A null popup makes this do nothing.
        if (popup != null) {
            if (popup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("popupWindow");
                throw null;
            }
            popup.dismiss();
        }
    }

    /**
     * True only when the current slot is filled and its h value is 1. isCurrentCached checks for
     * 2.
     */
    public boolean isCurrentReadable() {
        z1.g_2 current = getSlot(currentSlot);
        return current != null && current.h.intValue() == 1;
    }

    public boolean isCurrentCached() {
        z1.g_2 current = getSlot(currentSlot);
        return current != null && current.h.intValue() == 2;
    }
}
