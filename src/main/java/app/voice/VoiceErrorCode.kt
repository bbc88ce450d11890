/*
 * Names error codes for model, engine, audio and recognition failures.
 */
package app.voice

enum class VoiceErrorCode {
    MODEL_NOT_READY,
    ENGINE_INITIALIZATION,
    AUDIO_FOCUS,
    AUDIO_INITIALIZATION,
    AUDIO_START,
    AUDIO_READ,
    RECOGNITION,
    BUSY,
}
