package app.voice

/** The one outcome a recognition run delivers. */
interface RecognitionResult

/** Nothing to deliver (cancelled). */
object RecognitionResultNone : RecognitionResult
