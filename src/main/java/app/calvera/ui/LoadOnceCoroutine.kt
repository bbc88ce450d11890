/*
 * Loads the first batch of entries at most once per loaded flag, setting shuffle to 1 before the
 * load.
 */
package app.calvera.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private suspend fun loadOnce(loaded: MutableState<Boolean>, shuffle: MutableState<Int>, unobservedSettings: CoroutineScope, viewModel: MutableState<*>, initialFilters: MutableState<*>, scope: MutableState<*>, currentSearchType: LazyListState, repository: CalveraRepository, onStateChange: SearchHistory, onHasMoreChange: MutableState<*>) {
    if (!loaded.value) {
        shuffle.value = 1
        loadEntries(unobservedSettings, viewModel, initialFilters, scope, currentSearchType, repository, shuffle, onStateChange, onHasMoreChange, true)
        // This is set only after loadEntries returns, so if the load throws, the flag stays false
        // and the next call tries again.
        loaded.value = true
    }
}
