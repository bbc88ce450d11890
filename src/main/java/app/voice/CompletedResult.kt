/*
 * Holds the outcome of a finished recognition: the recognized text, whether it was cut short, and
 * whether script conversion failed.
 */
package app.voice

internal data class CompletedResult(
    val recognizedText: String,
    val wasTruncated: Boolean,
    val scriptConversionFailed: Boolean
) : RecognitionState {
    override fun toString(): String =
        "Completed(recognizedText=$recognizedText, wasTruncated=$wasTruncated, " +
            "scriptConversionFailed=$scriptConversionFailed)"
}
