/*
 * Toggles whether an entry is stored in SearchHistory and mirrors the result into a Boolean
 * Compose state. After each successful change it calls the home fragment's notifyFavoriteDirty.
 * The storage calls run in the caller's context, and only the state write and the fragment call
 * switch to Dispatchers.Main. The IO variants build a fresh non-IO instance and run it inside
 * withContext(Dispatchers.IO), so the storage work moves off the caller's thread.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateSyncTask(
    private val prefs: SearchHistory,
    private val item: EntryEntity,
    private val target: CalveraHomeFragment,
    private val state: MutableState<Boolean>,
    private val variant: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * Variants 0 and 2 remove an entry that is already stored and save any other one,
     * then update the state on the main thread. Variants 1 and 3 run them on the IO dispatcher.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                when {
                    // Lookup and deletion are keyed by the entry's name, while saving is given the
                    // whole entry.
                    prefs.exists(item.name) -> {
                        // If deletion returns false, neither the state nor the fragment is
                        // touched, so the UI keeps showing the entry as stored.
                        if (prefs.deleteEntry(item.name)) {
                            withContext(Dispatchers.Main) {
                                state.value = false
                                target.notifyFavoriteDirty()
                            }
                        }
                    }
                    // saveEntry runs only when the name was absent, because it is evaluated as a
                    // when-branch condition; a false result leaves the state unchanged.
                    prefs.saveEntry(item) -> {
                        withContext(Dispatchers.Main) {
                            state.value = true
                            target.notifyFavoriteDirty()
                        }
                    }
                }
            }
            1 -> {
                withContext(Dispatchers.IO) {
                    // Runs a variant-0 task inside the IO context; the scope passed in is not used
                    // by the inner task.
                    StateSyncTask(prefs, item, target, state, 0)(this)
                }
            }
            2 -> {
                when {
                    prefs.exists(item.name) -> {
                        if (prefs.deleteEntry(item.name)) {
                            withContext(Dispatchers.Main) {
                                state.value = false
                                target.notifyFavoriteDirty()
                            }
                        }
                    }
                    prefs.saveEntry(item) -> {
                        withContext(Dispatchers.Main) {
                            state.value = true
                            target.notifyFavoriteDirty()
                        }
                    }
                }
            }
            else -> {
                withContext(Dispatchers.IO) {
                    // Same delegation as variant 1, but the inner task is built as variant 2.
                    StateSyncTask(prefs, item, target, state, 2)(this)
                }
            }
        }
    }
}
