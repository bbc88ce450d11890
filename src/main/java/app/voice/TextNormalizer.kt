/*
 * Cleans recognized text into a query: trims it, applies NFKC, keeps the code points accepted by
 * WordCharPredicate, and caps the result at 16 code points.
 */
package app.voice

import java.text.Normalizer

class TextNormalizer {
    companion object {
        private const val MAX_QUERY_CODE_POINTS = 16
    }

    /**
     * Returns null when no code point survives filtering, including for blank input.
     */
    fun normalize(text: String): VoiceSearchCleanedText? {
        val codePoints = Normalizer.normalize(text.trim(), Normalizer.Form.NFKC)
            .codePoints()
            .filter(WordCharPredicate(this))
            .toArray()
            .takeIf { it.isNotEmpty() }
            ?: return null
        // Example: 20 kept code points give truncated true and only the first 16; exactly 16 are
        // kept whole.
        val truncated = codePoints.size > MAX_QUERY_CODE_POINTS
        val displayed = if (truncated) {
            codePoints.copyOf(MAX_QUERY_CODE_POINTS)
        } else {
            codePoints
        }
        return VoiceSearchCleanedText(String(displayed, 0, displayed.size), truncated)
    }
}
