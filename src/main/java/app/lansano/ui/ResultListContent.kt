/*
 * Lays out search results as a lazy list content function. It adds one row per item in listState,
 * keyed by id, then an optional load-more item. Each row gets listState and the loading flag so it
 * can change them. The list is read once for the rows and read again for the size check.
 */
package app.lansano.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.calvera.DictionaryRepository2
import app.calvera.data.SearchHistory
import app.calvera.theme.ThemeColors
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.coroutines.CoroutineScope

class ResultListContent(
    private val listState: MutableState<List<Calvera>>,
    private val main: LansanoMainActivity,
    private val hasMoreData: Boolean,
    private val theme: ThemeColors,
    private val loadingMoreItems: MutableState<Boolean>,
    private val searchState: MutableState<String>,
    private val scope: CoroutineScope,
    private val viewModel: DictionaryRepository2,
    private val searchHistory: SearchHistory,
    private val lazyListState: LazyListState,
    private val expandedClipboardItem: MutableState<Boolean>,
    private val favoritesState: MutableState<Boolean>,
    private val historyState: MutableState<Boolean>,
    private val batchModeState: MutableState<Boolean>,
    private val selectedItems: MutableState<Set<Long>>,
    private val itemSpacing: Float
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        val list = listState.value
        // Keys by id so rows keep their state when the list shifts. Compose throws
        // IllegalArgumentException if two items share an id.
        listScope.items(list, key = { it.id }) { item ->
            HomeSearchItemView(item, main, hasMoreData, theme, loadingMoreItems, searchState, listState)(this)
        }
        // The extra item is only added once the list holds at least 1000 results
        if (listState.value.size >= 1000 && !loadingMoreItems.value) {
            // The item is also hidden while loadingMoreItems is true. For example, 999 results
            // never show it, and 1000 results show it only when no load is running.
            listScope.item {
                LoadMoreItem(
                    scope, viewModel, searchHistory, lazyListState, expandedClipboardItem, favoritesState,
                    listState, historyState, batchModeState, selectedItems, itemSpacing
                )(this)
            }
        }
    }
}
