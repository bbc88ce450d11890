/*
 * Renders one result row by reading the string at index and handing it to the owner's ResultItem
 * along with two remembered click handlers.
 */
package app.calvera.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/* One row of the results list; its click handlers are remembered per item */
@Composable
fun LazyItemScope.ListItemContent(
    index: Int,
    results: List<String>,
    owner: CalveraSearchFragment,
    isLoading: Boolean,
    onSelect: (String) -> Unit,
    visibleHistory: List<HistoryItem>,
    onSearch: (String) -> Unit,
) {
    val item = results[index]
    // Keyed on visibleHistory too, so a changed history list produces a new handler instead of
    // keeping the old list.
    val onClick = remember(onSelect, visibleHistory, item) {
        EntryClickLambda(0, item, visibleHistory, onSelect)
    }
    val onLongClick = remember(onSearch, item) {
        EntryLongClickLambda(0, item, onSearch)
    }
    owner.ResultItem(item, isLoading, onClick, onLongClick)
}
