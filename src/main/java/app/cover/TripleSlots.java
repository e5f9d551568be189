/*
 * Three untyped slots and an int, used in several roles. For page slots, setSlot stores a Triple
 * of (active flag, page index, mode), and currentSlot selects the slot that getCurrentMode and the
 * single forward and backward checks read. getRecordHeaders reads slot2 as a list, dismissPopup
 * reads it as a popup window, and the accessors near the end name the popup role. One instance
 * must therefore keep to one role, since the casts throw ClassCastException on an object from
 * another role.
 */
package app.cover;

import android.widget.PopupWindow;

import app.mobi.RecordInfo;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class TripleSlots {
    public int currentSlot;
    public Object slot0;
    public Object slot1;
    public Object slot2;

    /**
     * The argument order differs from the stored order: isActive becomes first, state second and
     * mode third. Slots other than 0, 1 and 2 throw IllegalArgumentException.
     */
    public void setSlot(int slot, int state, int mode, boolean isActive) {
        if (slot != 0) {
            if (slot != 1) {
                if (slot == 2) {
                    slot2 = new Triple<>(isActive, state, mode);
                    return;
                } else {
                    throw new IllegalArgumentException(slot + " is illegal");
                }
            }
            slot1 = new Triple<>(isActive, state, mode);
            return;
        }
        slot0 = new Triple<>(isActive, state, mode);
    }

    /**
     * Compares the page index (second value) of each filled slot in order 0, 1, 2. The first match
     * wins, and null is returned when none match.
     */
    public Triple<Boolean, Integer, Integer> findSlotByIndex(int targetIndex) {
        if (slot0 != null && ((Triple<Boolean, Integer, Integer>) slot0).getSecond().intValue() == targetIndex) {
            return (Triple<Boolean, Integer, Integer>) slot0;
        }
        if (slot1 != null && ((Triple<Boolean, Integer, Integer>) slot1).getSecond().intValue() == targetIndex) {
            return (Triple<Boolean, Integer, Integer>) slot1;
        }
        if (slot2 != null && ((Triple<Boolean, Integer, Integer>) slot2).getSecond().intValue() == targetIndex) {
            return (Triple<Boolean, Integer, Integer>) slot2;
        }
        return null;
    }

    /**
     * Returns null for a slot never set; an index outside 0 to 2 throws.
     */
    public Triple<Boolean, Integer, Integer> getSlot(int index) {
        if (index != 0) {
            if (index != 1) {
                if (index == 2) {
                    return (Triple<Boolean, Integer, Integer>) slot2;
                }
                throw new IllegalArgumentException(index + " is illegal");
            }
            return (Triple<Boolean, Integer, Integer>) slot1;
        }
        return (Triple<Boolean, Integer, Integer>) slot0;
    }

    /**
     * Matching uses equals, so an equal Triple built elsewhere also matches, and the lowest equal
     * slot wins. No match throws IllegalArgumentException.
     */
    public int indexOfSlot(Triple<Boolean, Integer, Integer> slot) {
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
     * The current slot's mode (third value); an empty current slot gives 0.
     */
    public int getCurrentMode() {
        Triple<Boolean, Integer, Integer> current = getSlot(currentSlot);
        return (current != null) ? current.getThird().intValue() : 0;
    }

    /**
     * Throws when slot2 is null instead of returning an empty list.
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
     * An index outside the list gives null, while a null slot2 still throws through
     * getRecordHeaders.
     */
    public RecordInfo getRecordHeader(int index) {
        if (index >= 0 && index < getRecordHeaders().size()) {
            return (RecordInfo) getRecordHeaders().get(index);
        }
        return null;
    }

    /**
     * With slot2 null nothing happens; otherwise slot2 is cast to PopupWindow and dismissed.
     */
    public void dismissPopup() {
        PopupWindow popup = (PopupWindow) slot2;
        if (popup != null) {
            if (popup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("popupWindow");
                throw null;
            }
            popup.dismiss();
        }
    }

    // More-actions popup role (MainActivity): slot0 = activity, slot1 = parent view, slot2 = popup
    // window, currentSlot = offset in px.
    public Object getActivity() {
        return slot0;
    }

    public void setActivity(Object activity) {
        slot0 = activity;
    }

    public Object getParentView() {
        return slot1;
    }

    public void setParentView(Object parentView) {
        slot1 = parentView;
    }

    public Object getPopupWindow() {
        return slot2;
    }

    public void setPopupWindow(Object popupWindow) {
        slot2 = popupWindow;
    }

    public int getOffset() {
        return currentSlot;
    }

    public void setOffset(int offset) {
        currentSlot = offset;
    }

    /**
     * True only when the current slot is filled and its mode (third value) is 1, SINGLE_FWD.
     * isCurrentSingleBackward checks for 2, SINGLE_BWD.
     */
    public boolean isCurrentSingleForward() {
        Triple<Boolean, Integer, Integer> current = getSlot(currentSlot);
        return current != null && current.getThird().intValue() == 1;
    }

    public boolean isCurrentSingleBackward() {
        Triple<Boolean, Integer, Integer> current = getSlot(currentSlot);
        return current != null && current.getThird().intValue() == 2;
    }
}
