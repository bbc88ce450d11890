/*
 * Holds a progress value and its range for semantics, with value equality over both and a fixed
 * step count of 0.
 */
package app.semantics

import app.ranges.ClosedRangeHolder

class ProgressBarRangeInfo(val current: Float, val range: ClosedRangeHolder) {

    init {
        // NaN never equals itself, so allowing it would make equals false even for an instance
        // compared with itself.
        require(!current.isNaN()) { "current must not be NaN" }
    }

    override fun equals(other: Any?) = other is ProgressBarRangeInfo &&
            current == other.current && range == other.range

    override fun hashCode(): Int {
        var result = current.hashCode()
        result = 31 * result + range.hashCode()
        // steps is always 0
        result = 31 * result
        return result
    }

    override fun toString(): String = "ProgressBarRangeInfo(current=$current, range=$range, steps=0)"

    companion object {
        val Zero: ProgressBarRangeInfo = ProgressBarRangeInfo(0f, ClosedRangeHolder(0f))
    }
}
