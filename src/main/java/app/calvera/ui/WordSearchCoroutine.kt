/*
 * Runs one suspend load of entries through viewModel.loadEntriesAsync. The sort order and filter
 * come from their states as enum names lowercased. kind 0 and 1 treat query as a String, and any
 * other kind treats it as an EntryEntity and searches its name. The fifth argument is true for
 * kind 0, viewModel.needAddToHistory for kind 1, and false otherwise. The result callback is an
 * ItemSelectLambda that shares the selection, expansion and result states and receives the same
 * kind.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

class WordSearchCoroutine(
    val viewModel: DictionaryViewModel,
    val query: Any,
    val lifecycleOwner: androidx.lifecycle.e0_2,
    val navController: SearchHistory,
    val sortOrderState: State<ScriptType>,
    val filterState: State<LangType>,
    val listener: Navigator,
    val selectedState: MutableState<Any?>,
    val expandedState: MutableState<Any?>,
    val resultState: MutableState<Any?>,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        when (kind) {
            0 -> viewModel.loadEntriesAsync(
                query as String,
                lifecycleOwner,
                sortOrderState.value.name.lowercase(Locale.ROOT),
                navController,
                true,
                filterState.value.name.lowercase(Locale.ROOT),
                ItemSelectLambda(listener, selectedState, expandedState, resultState, 0)
            )

            1 -> viewModel.loadEntriesAsync(
                query as String,
                lifecycleOwner,
                sortOrderState.value.name.lowercase(Locale.ROOT),
                navController,
                viewModel.needAddToHistory,
                filterState.value.name.lowercase(Locale.ROOT),
                ItemSelectLambda(listener, selectedState, expandedState, resultState, 1)
            )

            else -> viewModel.loadEntriesAsync(
                (query as EntryEntity).name,
                lifecycleOwner,
                sortOrderState.value.name.lowercase(Locale.ROOT),
                navController,
                false,
                filterState.value.name.lowercase(Locale.ROOT),
                ItemSelectLambda(listener, selectedState, expandedState, resultState, 2)
            )
        }
    }
}
