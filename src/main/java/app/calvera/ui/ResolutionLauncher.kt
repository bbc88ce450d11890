/*
 * Launches background work from a coroutine scope: one function searches for a resolved entry, the
 * other starts two loader tasks side by side.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.connection.ConnectionHolder
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.target.LoadTarget
import app.calvera.task.LoaderState
import app.calvera.task.LoaderTask
import app.voice.BillingCoroutineTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/* Starts the search for the current resolution, if one is set */
fun resolutionLauncher(
    variant: Int,
    resolution: MutableState<EntryEntity?>,
    scope: CoroutineScope,
    source: SearchHistory,
    target: MutableState<Any?>,
){
    // A null resolution launches nothing, so no search starts until an entry is set.
    val r = resolution.value ?: return
    scope.launch {
        searchWorker(variant, source, r, target)
    }
}

/* Starts both loader tasks undispatched in this scope */
suspend fun CoroutineScope.launchLoaders(
    target: LoadTarget,
    loader: LoaderState,
    connection: ConnectionHolder,
) {
    // UNDISPATCHED runs each block on the caller's thread up to its first suspension, so both
    // tasks have begun before this returns.
    launch(start = CoroutineStart.UNDISPATCHED, block = LoaderTask(target, loader, 0))
    launch(start = CoroutineStart.UNDISPATCHED, block = BillingCoroutineTask(target, connection, 9))
}
