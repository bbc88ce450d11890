/*
 * Pairs a cleaned text value with a flag saying whether it was cut short.
 */
package app.voice

data class VoiceSearchCleanedText(
    val value: String,
    val wasTruncated: Boolean,
)
