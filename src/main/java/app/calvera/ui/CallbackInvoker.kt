/*
 * Defers calling an action on one fixed EntryEntity until invokeSuspend runs.
 */
package app.calvera.ui

import app.calvera.model.EntryEntity

internal class CallbackInvoker(
    private val action: (EntryEntity) -> Unit,
    private val target: EntryEntity
) {
    suspend fun invokeSuspend() {
        action(target)
    }
}
