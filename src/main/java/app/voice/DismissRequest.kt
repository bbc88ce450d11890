package app.voice

/** The user cancelled; sessionId is null when no session was active. */
data class DismissRequest(val sessionId: Long?) : VoiceAction
