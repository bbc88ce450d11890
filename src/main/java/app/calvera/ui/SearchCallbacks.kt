/*
 * Turns search actions into lambdas that start a fetch on the lifecycle scope and report the
 * chosen keyword through onQueryUpdate.
 */
package app.calvera.ui

import androidx.lifecycle.LifecycleCoroutineScope
import app.calvera.data.SearchHistory
import app.calvera.model.CalveraSuggestItem
import kotlinx.coroutines.launch

class SearchCallbacks(
    private val scope: LifecycleCoroutineScope,
    private val onQueryUpdate: (String) -> Unit,
    private val viewModel: CalveraSearchFragment,
    private val searchHistory: SearchHistory
) {
    /**
     * Each callback reports the keyword right after launching, without waiting for the launched
     * fetch to finish, and the launched work is cancelled along with the lifecycle scope.
     */
    val onSearch: (String) -> Unit = { keyword ->
        scope.launch { searchCalvera(viewModel, keyword, searchHistory) }
        onQueryUpdate(keyword)
    }
    val onRemoteFallback: (CalveraSuggestItem) -> Unit = { item ->
        scope.launch { fetchDetail(viewModel, item, searchHistory) }
        onQueryUpdate(item.keyword)
    }
    val onExternalSearch: (CalveraSuggestItem) -> Unit = { item ->
        scope.launch { fetchExternalDetail(viewModel, item, searchHistory) }
        onQueryUpdate(item.keyword)
    }
    val onHistorySearch: (CalveraSuggestItem) -> Unit = { item ->
        scope.launch { fetchHistoryDetail(viewModel, item, searchHistory) }
        onQueryUpdate(item.keyword)
    }
}
