/*
 * Acts as a no-argument callback that changes a Compose set of selected names using this entry's
 * name, with the variant deciding how.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.model.EntryEntity

class SelectionToggleAction(
    private val item: EntryEntity,
    private val state: MutableState<Set<String>>,
    private val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                val value = item.name
                setSelection(state, value)
            }
            else -> {
                val value = item.name
                // Builds a new set instead of mutating the old one, so the state gets a changed
                // value; for example, {a, b} toggled with b becomes {a}.
                state.value = if (value in state.value) {
                    state.value - value
                } else {
                    state.value + value
                }
            }
        }
    }
}
