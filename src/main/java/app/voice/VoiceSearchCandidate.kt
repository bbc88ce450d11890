package app.voice

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so both fields must remain parcelable types.
 */
@Parcelize
internal data class VoiceSearchCandidate(
    val name: String,
    val entryType: String,
) : Parcelable
