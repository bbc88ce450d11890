package app.voice

/** What the recognition loop is told to do next; CANCEL drops the result, STOP finishes it. */
enum class VoiceCommand {
    CANCEL,
    STOP,
}
