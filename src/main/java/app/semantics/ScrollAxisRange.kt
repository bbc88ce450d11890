/*
 * Holds scroll position and maximum as lambdas; toString invokes both.
 */
package app.semantics

class ScrollAxisRange(
    val value: () -> Float,
    val maxValue: () -> Float,
) {
    override fun toString() =
        "ScrollAxisRange(value=${value()}, maxValue=${maxValue()}, reverseScrolling=false)"
}
