/*
 * Pairs an optional label with an optional accessibility callback.
 */
package app.semantics

data class AccessibilityAction(
    val label: String?,
    val action: Function<*>?
) {
    override fun toString(): String {
        return "AccessibilityAction(label=$label, action=$action)"
    }
}
