/*
 * Moves the resolve step onto the IO dispatcher, and the caller suspends until ResolveTask
 * completes.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/* Runs the resolve task on the IO dispatcher */
suspend fun searchWorker(
    variant: Int,
    source: SearchHistory,
    result: EntryEntity,
    resultState: MutableState<Any?>,
) {
    // The variant is passed unchanged into ResolveTask, which serves as the block itself.
    withContext(Dispatchers.IO, ResolveTask(source, result, resultState, variant))
}
