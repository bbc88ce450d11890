/*
 * Wraps a single final recognized text as a recognition result.
 */
package app.voice

internal data class FinalResult(val text: String) : RecognitionResult {
    override fun toString(): String = "Final(text=$text)"
}
