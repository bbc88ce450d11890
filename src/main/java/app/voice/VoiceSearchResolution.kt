/*
 * Carries a voice search outcome between Android components as a Parcelable: original text, search
 * text, candidate list and an optional analytics id. writeToParcel and CREATOR must write and read
 * the fields in the same order.
 */
package app.voice

import android.os.Parcel
import android.os.Parcelable

data class VoiceSearchResolution(
    val originalText: String,
    val searchText: String,
    val candidates: List<VoiceSearchCandidate>,
    val analyticsSessionId: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalText)
        dest.writeString(searchText)
        // Writes the count before the candidates so the reader knows how many to read back.
        dest.writeInt(candidates.size)
        candidates.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(analyticsSessionId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceSearchResolution> =
            object : Parcelable.Creator<VoiceSearchResolution> {
                override fun createFromParcel(parcel: Parcel): VoiceSearchResolution {
                    // A null string reads back as empty, keeping these fields non-null.
                    val originalText = parcel.readString().orEmpty()
                    val searchText = parcel.readString().orEmpty()
                    // Reads exactly the written count of candidates, each through
                    // VoiceSearchCandidate.CREATOR; a count of 0 gives an empty list.
                    val candidates = List(parcel.readInt()) {
                        VoiceSearchCandidate.CREATOR.createFromParcel(parcel)
                    }
                    return VoiceSearchResolution(
                        originalText = originalText,
                        searchText = searchText,
                        candidates = candidates,
                        analyticsSessionId = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<VoiceSearchResolution?> = arrayOfNulls(size)
            }
    }
}
