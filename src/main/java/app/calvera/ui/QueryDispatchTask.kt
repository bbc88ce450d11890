/*
 * Runs only when the view model has an entryName. It splits that query into words, publishes them
 * to the words state and resets status to 0 through DictionaryViewModel.setIntState. It then
 * launches loadFavoriteAsync with the query and the held states. A null entryName leaves every
 * state untouched.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.e0_2
import app.calvera.data.SearchHistory
import app.ui.text.TextUtils2
import app.flow.TimestampSelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class QueryDispatchTask(
    private val viewModel: DictionaryViewModel,
    private val scope: CoroutineScope,
    private val words: MutableState<List<String>>,
    private val status: MutableState<Int>,
    private val viewModelStore: e0_2,
    private val repository: SearchHistory,
    private val engineState: State<Float>,
    private val sizeState: State<Float>,
    private val loadingState: TimestampSelector,
    private val errorState: MutableState<Boolean>,
    private val pageState: MutableState<Boolean>,
    private val settings: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.entryName?.let { query ->
            val wordsList = TextUtils2.splitWords(query)
            words.value = wordsList
            DictionaryViewModel.setIntState(status, 0)

            // Launches in the stored scope rather than the invoke parameter, so invoke returns
            // without waiting and the load always starts after words and status are updated.
            this.scope.launch {
                loadFavoriteAsync(
                    viewModel, query, viewModelStore, repository, engineState, sizeState,
                    loadingState, errorState, pageState, settings
                )
            }
        }
    }
}
