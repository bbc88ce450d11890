/*
 * Checks a mapping asset's bytes against a SHA-256 hex digest, decodes them as a
 * MappingAssetContract and returns a converter that rewrites text by greedy longest match. load
 * reads both streams in full and finishes the hash check before any decoding. It then builds a map
 * of ConversionRule keyed by source and passes it, with maxKeyCodePoints, to RuleConverter.
 * RuleConverter.convert scans left to right and asks longestMatch at each code-point position. It
 * uses only local variables, so it keeps no state between calls.
 */
package app.mapping

import java.io.InputStream
import java.security.MessageDigest
import kotlinx.serialization.json.Json

/**
 * Loads text-conversion/<scheme>.json (a MappingAssetContract) after checking it against its
 * .sha256 file, and builds a longest-match converter from its rules.
 */
class MappingLoader {
    /**
     * Both streams are read to the end here, and neither is closed, so the caller keeps ownership
     * of them.
     */
    fun load(json: InputStream, sha256: InputStream, scheme: String): TextConverter {
        val bytes = json.readBytes()
        // Keeps only the text before the first space, so a line like "<hex>  name.json" yields
        // just the hex, and a bare digest passes through whole.
        val expected = sha256.bufferedReader().readText().trim().substringBefore(' ')
        // Gives lowercase hex with two digits per byte, which is 64 characters for SHA-256, taken
        // over the exact bytes that are decoded below.
        val actual = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
        if (!actual.equals(expected, ignoreCase = true)) {
            throw MappingException(MappingError.HASH_MISMATCH, IllegalStateException("$scheme.json does not match its sha256"))
        }
        // A malformed document throws from decodeFromString as it is, not wrapped in a
        // MappingException.
        val contract = Json.decodeFromString<MappingAssetContract>(bytes.decodeToString())
        // The first two elements of each rule become source and target, and for a repeated source
        // associateBy keeps the later rule.
        val rules = contract.rules.map { ConversionRule(it[0], it[1]) }.associateBy { it.source }
        return RuleConverter(rules, contract.maxKeyCodePoints)
    }

    private class RuleConverter(
        private val rules: Map<String, ConversionRule>,
        private val maxKeyCodePoints: Int
    ) : TextConverter {
        override fun convert(text: String): String {
            val out = StringBuilder()
            var index = 0
            // With rules "a"→"x" and "ab"→"y", a limit of 2 and the text "abc", position 0 matches
            // "ab" and appends "y", then "c" has no match and is copied, giving "yc".
            while (index < text.length) {
                val match = longestMatch(text, index)
                if (match == null) {
                    val codePoint = text.codePointAt(index)
                    out.appendCodePoint(codePoint)
                    // charCount steps over both halves of a surrogate pair, so an unmatched
                    // supplementary character is copied whole.
                    index += Character.charCount(codePoint)
                } else {
                    out.append(match.target)
                    // Advances by code points rather than chars, the same unit longestMatch
                    // counted the key in.
                    index = text.offsetByCodePoints(index, match.sourceCodePointCount)
                }
            }
            return out.toString()
        }

        private fun longestMatch(text: String, start: Int): Match? {
            val available = text.codePointCount(start, text.length)
            // Tries the longest candidate first, capped by both the limit and the code points
            // left, so a limit of 0 or less tries nothing and every code point is copied.
            for (count in minOf(maxKeyCodePoints, available) downTo 1) {
                val end = text.offsetByCodePoints(start, count)
                val rule = rules[text.substring(start, end)]
                if (rule != null) return Match(rule.target, count)
            }
            return null
        }
    }
}
