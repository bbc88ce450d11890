/*
 * Handles a link clicked in a web view by taking the term from the URL path and marking loading.
 * It pushes the term onto a page stack with a current index, as browser history does, then
 * launches a lookup of the term through CalveraHomeFragment.loadTerm.
 */
package app.calvera.ui

import android.webkit.WebResourceRequest
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.e0_2
import app.calvera.data.SearchHistory
import app.ui.page.PageController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WebRequestHandler(
    val request: WebResourceRequest,
    val scope: CoroutineScope,
    val loadingState: MutableState<Any?>,
    val index: MutableState<Any?>,
    val pagesState: MutableState<Any?>,
    val historyStore: CalveraHomeFragment,
    val lifecycleOwner: e0_2,
    val repository: SearchHistory,
    val favoriteState: State<Any?>,
    val historyState: State<Any?>,
    val settings: PageController,
    val lastPageState: MutableState<Any?>,
    val searchState: MutableState<Any?>,
    val tokenState: MutableState<Any?>,
) {
    suspend fun run() {
        try {
            // A URL with no path yields an empty term.
            val term = request.url.path?.let { f4.o_2.d1(it, "/") } ?: ""
            CalveraHomeFragment.setLoadingState(loadingState, true)
            // The page stack is updated only when the value read from index state is zero or more.
            if (CalveraHomeFragment.getIntState(index) >= 0) {
                // Drop the forward history before appending the new page
                if ((index.value as Int) < (pagesState.value as List<String>).size - 1) {
                    // For example, pages [a, b, c] at index 0 become [a]; appending the term then
                    // gives [a, term] with index 1.
                    pagesState.value = (pagesState.value as List<String>).subList(
                        0,
                        (index.value as Int) + 1
                    )
                }
                pagesState.value = (pagesState.value as List<String>).plus(term)
                index.value = (pagesState.value as List<String>).size - 1
            }
            // launch returns at once, so run ends before the lookup does, and failures inside
            // loadTerm are not caught by the catch below.
            scope.launch {
                historyStore.loadTerm(
                    term = term,
                    lifecycleOwner = lifecycleOwner,
                    repository = repository,
                    favoritesParam = favoriteState,
                    historyState = historyState,
                    listState = settings,
                    lastPageState = lastPageState,
                    searchState = searchState,
                    tokenState = tokenState,
                )
            }

        } catch (e: Exception) {
            // Exceptions raised before the launch are only printed, not rethrown.
            println("处理成语链接失败: ${e.message}")
        }
    }
}
