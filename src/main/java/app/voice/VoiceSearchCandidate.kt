/*
 * Carries a search candidate's name and entry type between Android components as a Parcelable,
 * writing both as strings and reading them back in the same order.
 */
package app.voice

import android.os.Parcel
import android.os.Parcelable

/**
 * Both fields are written as strings, in declaration order.
 */
data class VoiceSearchCandidate(
    val name: String,
    val entryType: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(entryType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceSearchCandidate> =
            object : Parcelable.Creator<VoiceSearchCandidate> {
                // Reads in write order, and a null string from the parcel becomes empty, so
                // neither field is ever null after unparceling.
                override fun createFromParcel(parcel: Parcel): VoiceSearchCandidate =
                    VoiceSearchCandidate(parcel.readString().orEmpty(), parcel.readString().orEmpty())

                override fun newArray(size: Int): Array<VoiceSearchCandidate?> = arrayOfNulls(size)
            }
    }
}
