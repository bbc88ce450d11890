/*
 * Immutable pair of a target string and a count of source code points.
 */
package app.mapping

data class Match(val target: String, val sourceCodePointCount: Int)
