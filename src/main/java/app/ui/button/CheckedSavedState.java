/*
 * Saves and restores a checked flag on top of the base saved state. The flag is written as an int
 * after the superclass data: 1 for true, 0 for false. The parcel constructor must read the fields
 * in the same order that writeToParcel writes them.
 */
package app.ui.button;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.SavedStateCreator;

import savedstate.SavedStateBase;

public final class CheckedSavedState extends SavedStateBase
{
    public static final Parcelable.Creator<CheckedSavedState> CREATOR;
    public boolean checked;
    
    static {
        CREATOR = new SavedStateCreator(2);
    }
    
    public CheckedSavedState(final Parcel parcel, final ClassLoader loader) {
        super(parcel, loader);
        if (loader == null) {
            CheckedSavedState.class.getClassLoader();
        }
        // Any stored value other than 1 reads as false.
        this.checked = (parcel.readInt() == 1);
    }
    
    public CheckedSavedState(final Parcelable parcelable) {
        super(parcelable);
    }
    
    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        super.writeToParcel(parcel, n);
        parcel.writeInt((int)(this.checked ? 1 : 0));
    }
}
