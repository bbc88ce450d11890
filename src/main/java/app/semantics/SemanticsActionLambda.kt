/*
 * Applies a semantics setup to a scope, chosen by kind. Kinds 0 and 2 set the label from key. Kind
 * 1 sets the tag. Kind 4 sets the tag and index 0. Kind 3 and any other value set the label and
 * role 5.
 */
package app.semantics

internal class SemanticsActionLambda(
    private val key: String,
    private val kind: Int,
) : (SemanticsScope) -> Unit {
    override fun invoke(scope: SemanticsScope) {
        when (kind) {
            0 -> ComposeHelper.setLabel(scope, key)
            1 -> {
                AutofillKeys.tag.setValue(scope, key)
            }
            2 -> ComposeHelper.setLabel(scope, key)
            3 -> {
                ComposeHelper.setLabel(scope, key)
                ComposeHelper.setRole(scope, 5)
            }
            4 -> {
                AutofillKeys.tag.setValue(scope, key)
                AutofillKeys.index.setValue(scope, 0f)
            }
            else -> {
                ComposeHelper.setLabel(scope, key)
                ComposeHelper.setRole(scope, 5)
            }
        }
    }
}
