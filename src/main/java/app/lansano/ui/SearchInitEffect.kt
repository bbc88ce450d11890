/*
 * Runs a one-time initial search when this composable enters composition, passing all shared state
 * holders to AppUi.startSearch.
 */
package app.lansano.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.calvera.DictionaryRepository
import app.calvera.data.SearchHistory
import app.calvera.model.SearchResult
import kotlinx.coroutines.CoroutineScope

// 首屏初始化副作用：仅在尚未搜索过时从第 1 页开始一次初始搜索，完成调用后再置位 hasSearched。
@Composable
internal fun SearchInitEffect(
    hasSearched: MutableState<Boolean>,
    page: MutableState<Int>,
    scope: CoroutineScope,
    resultsIdentityToken: MutableState<Long>,
    loading: MutableState<Boolean>,
    error: MutableState<String>,
    listState: LazyListState,
    repository: DictionaryRepository,
    results: MutableState<List<SearchResult>>,
    searchHistory: SearchHistory,
    keyword: MutableState<String>,
) {
    // Keyed on Unit, the block runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        // hasSearched guards against repeating the search when the effect re-enters composition.
        if (!hasSearched.value) {
            page.value = 1
            AppUi.startSearch(scope, resultsIdentityToken, loading, error, listState, repository, page, results, searchHistory, keyword, isInitial = true)
            // The flag is set only after the startSearch call returns.
            hasSearched.value = true
        }
    }
}
