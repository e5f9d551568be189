/*
 * A saved view state that, besides the parent state, holds a SparseArray of Parcelables keyed by
 * int. writeToParcel writes the parent state, the entry count, the keys as an int array and the
 * values as a Parcelable array. The parcel constructor reads them back in that same order, so the
 * two must change together.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import app.base.BaseSavedState;

import parcel.ParcelableCreator;

public final class SavedState extends BaseSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new ParcelableCreator(9);
    public SparseArray values;

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        int size = parcel.readInt();
        int[] values = new int[size];
        parcel.readIntArray(values);
        Parcelable[] parcelables = parcel.readParcelableArray(loader);
        this.values = new SparseArray<>(size);

        for (int index = 0; index < size; ++index) {
            // SparseArray.keyAt returns keys in ascending order, so they arrive sorted and append
            // can add each one at the end.
            this.values.append(values[index], parcelables[index]);
        }

    }


    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Null values writes a count of 0 and two empty arrays, so reading it back gives an empty
        // SparseArray, not null.
        int size = this.values != null ? this.values.size() : 0;
        out.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] parcelables = new Parcelable[size];
        for (int index = 0; index < size; ++index) {
            keys[index] = this.values.keyAt(index);
            // Every stored value must be a Parcelable, or this cast throws ClassCastException.
            parcelables[index] = (Parcelable) this.values.valueAt(index);
        }
        out.writeIntArray(keys);
        out.writeParcelableArray(parcelables, flags);
    }

    /**
     * values stays null here until it is assigned. writeToParcel handles that case as a size of 0.
     */
    public SavedState(Parcelable superState) {
        super(superState);
    }

}
