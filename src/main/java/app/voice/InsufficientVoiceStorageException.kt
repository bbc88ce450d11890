/*
 * Signals too little storage for the voice model, giving both byte counts.
 */
package app.voice

class InsufficientVoiceStorageException(
        required: Long,
        available: Long,
) : VoiceSearchException(
        "Insufficient storage for voice model: required=$required, available=$available",
)
