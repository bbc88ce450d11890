/*
 * Wraps a VoiceSearchError as the error outcome of a recognition.
 */
package app.voice

internal data class RecognitionError(val error: VoiceSearchError) : RecognitionResult {
    override fun toString(): String = "Error(error=$error)"
}
