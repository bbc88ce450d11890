package app.voice

/** A one-shot event from [VoiceSessionController.eventFlow] for the host screen. */
interface VoiceAction
