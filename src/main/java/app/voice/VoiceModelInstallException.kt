/*
 * A VoiceSearchException raised when installing the voice model fails.
 */
package app.voice

class VoiceModelInstallException(
    operation: String,
    cause: Throwable,
) : VoiceSearchException(operation, cause)
