package app.voice

/** A state of the voice sheet, shown from [VoiceSessionController.stateFlow]. */
interface RecognitionState

object IdleState : RecognitionState {
    override fun toString(): String = "Idle"
}

/** The engine is starting: model, audio focus and microphone. */
object PreparingState : RecognitionState {
    override fun toString(): String = "Starting"
}

/** The recognized text is being converted to the edition's script. */
object ConvertingState : RecognitionState {
    override fun toString(): String = "Converting"
}
