/*
 * Fills a lazy list with one row per entry, keyed by entry id, and may append one footer item
 * built by LazyItemContent from the scope, repository, list state and paging states. Each call
 * reads the entries state afresh, so recomposition after that state changes rebuilds the rows.
 */
package app.calvera.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class LazyListContent(val entries: MutableState<List<CalveraEntry>>, val compact: Boolean, val navigationListener: NavigationListener, val colors: ThemeColors, val isRefreshing: MutableState<Boolean>, val isLoadingMore: MutableState<Boolean>, val scope: CoroutineScope, val viewModel: CalveraRepository, val snackbarHostState: SearchHistory, val navController: LazyListState, val compareHosts: MutableState<Set<String>>, val hasMore: MutableState<Boolean>, val currentPage: MutableState<Int>, val showBackToTop: MutableState<Boolean>, val listHeightPx: Float) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        val list = entries.value
        // Compose requires keys to be unique within a lazy list, so two entries with the same id
        // make the list throw.
        p1.items(list, key = { it.id }) { entry -> CalveraListRow(entry, compact, navigationListener, colors, isRefreshing, isLoadingMore, entries) }
        // The footer item is only added once the list holds at least 1000 entries
        if (entries.value.size >= 1000 && !isRefreshing.value) p1.item { LazyItemContent(scope, viewModel, snackbarHostState, navController, compareHosts, hasMore, entries, currentPage, showBackToTop, listHeightPx, colors).invoke() }
    }
}
