/*
 * Represents the listening state, with partial text that defaults to empty.
 */
package app.voice

internal data class ListeningState(val partialText: String = "") : RecognitionState {
    override fun toString(): String = "Listening(partialText=$partialText)"
}
