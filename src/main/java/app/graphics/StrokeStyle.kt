/*
 * Describes a stroke by nine constructor properties and gives each instance a sequence number.
 * equals compares all nine properties, using a1.h_2.a for width and miter and k0.y_2.c for color.
 * hashCode mixes the same nine properties with factor 31. instanceId is left out of both, so two
 * equal styles can still carry different ids.
 */
package app.graphics

class StrokeStyle(
    val label: String,
    val strokeWidth: Float,
    val strokeMiter: Float,
    val dashOffset: Float,
    val dashPhase: Float,
    val cap: ContinuationState,
    val color: Long,
    val join: Int,
    val antiAlias: Boolean
) {
    // Unique, increasing id for every instance
    val instanceId: Int = synchronized(lock) {
        // Post-increment returns the previous count, so the first instance gets 0 and the next
        // gets 1.
        instanceCount++
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StrokeStyle) return false
        if (label != other.label) return false
        if (!a1.h_2.a(strokeWidth, other.strokeWidth)) return false
        if (!a1.h_2.a(strokeMiter, other.strokeMiter)) return false
        if (dashOffset != other.dashOffset) return false
        if (dashPhase != other.dashPhase) return false
        if (cap != other.cap) return false
        if (!k0.y_2.c(color, other.color)) return false
        if (join != other.join) return false
        if (antiAlias != other.antiAlias) return false
        return true
    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + strokeWidth.hashCode()
        result = 31 * result + strokeMiter.hashCode()
        result = 31 * result + dashOffset.hashCode()
        result = 31 * result + dashPhase.hashCode()
        result = 31 * result + cap.hashCode()
        result = 31 * result + color.hashCode()
        result = 31 * result + join
        result = 31 * result + antiAlias.hashCode()
        return result
    }

    companion object {
        /**
         * The companion object itself is the monitor, so every constructor call takes the same
         * lock.
         */
        private val lock: Any = this
        private var instanceCount = 0
    }
}
