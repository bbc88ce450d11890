package app.home

import androidx.compose.runtime.MutableState
import app.calvera.CalveraRepository
import app.calvera.DictionaryRepository2
import app.calvera.state.LoadState
import app.calvera.model.EntryEntity
import app.iap.DictionaryTaskLambda
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Does nothing unless the filter is LoadState.READY and no entry is selected yet, so calls
 * after a selection never reload.
 */
fun LansanoSectionLoader(
    sectionState: LoadState, selectedState: MutableState<EntryEntity?>,
    section: Any?, scope: CoroutineScope,
    pageState: MutableState<Boolean>, itemState: MutableState<UUID>,
    kind: Int
) {
    // Use the cached entry when present, otherwise load it in the background
    if (sectionState == LoadState.READY && selectedState.value == null) {
        // section must match kind. A non-null value of another type makes the cast throw, and null
        // skips everything.
        when (kind) {
            0 -> {
                (section as DictionaryRepository2?)?.let { pair ->
                    pair.cachedEntry?.let { selectedState.value = it }
                        ?: scope.launch { DailyLoadCoroutine(pageState, pair, selectedState, itemState, 0).load() }
                }
            }
            // kind 1 reads pendingEntry instead of cachedEntry. Any other kind goes to
            // CalveraRepository with code 3.
            1 -> {
                (section as DictionaryRepository2?)?.let { pair ->
                    pair.pendingEntry?.let { selectedState.value = it }
                        ?: scope.launch { DailyLoadCoroutine(pageState, pair, selectedState, itemState, 1).load() }
                }
            }
            else -> {
                (section as CalveraRepository?)?.let { pair ->
                    pair.lastResult?.let { selectedState.value = it }
                        ?: scope.launch { DictionaryTaskLambda(pageState, pair, selectedState, itemState, 3) }
                }
            }
        }
    }
}
