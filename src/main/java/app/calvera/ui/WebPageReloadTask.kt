/*
 * Reloads a page when attempts is positive and pageResult holds an entity. It stops any load in
 * the view model's WebView and resets the page states: loading on, error off, index 0, visible and
 * expanded off. It replaces the word list with the entity's pron split into words and launches
 * loadFavoriteAsync. Zero attempts or a null result changes nothing.
 */
package app.calvera.ui

import app.calvera.data.SearchHistory
import app.ui.text.TextUtils2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.e0_2
import app.calvera.model.EntryEntity
import app.flow.TimestampSelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WebPageReloadTask(
    private val attempts: MutableState<Int>,
    private val pageResult: MutableState<EntryEntity?>,
    private val viewModel: DictionaryViewModel,
    private val scope: CoroutineScope,
    private val loadingFlag: MutableState<Boolean>,
    private val errorFlag: MutableState<Boolean>,
    private val wordList: MutableState<List<String>>,
    private val selectedIndex: MutableState<Int>,
    private val visibleFlag: MutableState<Boolean>,
    private val expandedFlag: MutableState<Boolean>,
    private val viewModelStore: e0_2,
    private val repository: SearchHistory,
    private val stateOne: State<Float>,
    private val stateTwo: State<Float>,
    private val navigator: TimestampSelector,
    private val queryState: MutableState<Any?>,
    private val languageState: MutableState<Any?>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // attempts is only read here; a value of 0 or less makes invoke return immediately.
        if (attempts.value > 0) {
            pageResult.value?.let { result ->
                viewModel.webView?.stopLoading()
                loadingFlag.value = true
                errorFlag.value = false
                wordList.value = TextUtils2.splitWords(result.pron)
                selectedIndex.value = 0
                visibleFlag.value = false
                expandedFlag.value = false
                // Launched in the stored scope rather than the parameter, so invoke returns
                // without waiting; every reset above is already applied when the load starts, and
                // pageResult, queryState and languageState are handed on with it.
                this.scope.launch {
                    loadFavoriteAsync(
                        viewModel, result, viewModelStore, repository, stateOne, stateTwo,
                        navigator, pageResult, queryState, languageState
                    )
                }
            }
        }
    }
}
