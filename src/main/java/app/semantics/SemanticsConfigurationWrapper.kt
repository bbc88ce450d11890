/*
 * Wraps a lambda in a modifier node whose semantics come from calling that lambda on the scope.
 */
package app.semantics

import app.modifier.ModifierNode
import app.node.SemanticsProvider

internal class SemanticsConfigurationWrapper(
    private val function: (SemanticsScope) -> Unit,
) : ModifierNode(), SemanticsProvider {

    override fun applySemantics(scope: SemanticsScope) {
        function(scope)
    }
}
