/*
 * Handles a refresh request for a collection page. When the trigger count is positive and the
 * category is READY, it logs which page is refreshing and, given a manager, starts
 * CollectionLoader in the caller's scope. It returns right after launching, without waiting for
 * the load to finish.
 */
package app.calvera.home

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.state.LoadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun refreshCoroutine(
    page: Int,
    refreshTrigger: Int,
    selectedCategory: LoadState,
    collectionManager: SearchHistory?,
    coroutineScope: CoroutineScope,
    isRefreshing: MutableState<Boolean>,
    refreshTriggerState: MutableState<Boolean>
) {
    if (refreshTrigger > 0 &&
        selectedCategory == LoadState.READY
    ) {
        println(if(page == 0)"收藏成语组件刷新，refreshTrigger: $refreshTrigger"
        else "历史记录成语组件刷新，refreshTrigger: $refreshTrigger")

        if(collectionManager != null) {
            // Set before launching so the flag is already true when the loader, which receives it
            // as coreTrigger, starts.
            isRefreshing.value = true
            coroutineScope.launch {
                CollectionLoader(
                    mode = page,
                    loading = refreshTriggerState,
                    coreTrigger = isRefreshing,
                    context = null,
                    collectionManager = collectionManager
                )
            }
        }
    }
}
