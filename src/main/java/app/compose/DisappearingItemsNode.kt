/*
 * A placement modifier node that draws its content only while the animator's h is empty. Otherwise
 * it passes the first element of h to ErrorFormatter.fail, which, per its comment, never returns.
 * Equality and hashing depend on the animator alone.
 */
package app.compose

import androidx.compose.foundation.lazy.layout.a_2
import app.draw.LayoutScope
import app.draw.PlacementModifier
import app.modifier.ModifierNode
import app.node.ErrorFormatter

class DisappearingItemsNode : ModifierNode(), PlacementModifier {

    /**
     * Must be assigned before onReset, onDetach, applyTo, equals or hashCode runs, because reading
     * it unset throws UninitializedPropertyAccessException.
     */
    lateinit var animator: a_2

    override fun onReset() {
        animator.javaClass
    }

    override fun onDetach() {
        animator.d()
    }

    override fun applyTo(scope: LayoutScope) {
        val h = animator.h
        if (h.size > 0) {
            // Never returns normally
            ErrorFormatter.fail(h[0])
            throw NullPointerException()
        }
        scope.drawContent()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DisappearingItemsNode) return false

        if (animator != other.animator) return false

        return true
    }

    override fun hashCode(): Int {
        return animator.hashCode()
    }

    override fun toString(): String {
        return "DisplayingDisappearingItemsNode(animator=$animator)"
    }
}
