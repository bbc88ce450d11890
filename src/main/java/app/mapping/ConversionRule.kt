/*
 * Immutable pairing of a source string with its target string.
 */
package app.mapping

data class ConversionRule(val source: String, val target: String)
