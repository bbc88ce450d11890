/*
 * Starts CollectionLoader in the caller's scope with the page as mode, showCollectionLoading as
 * its loading state and isCollectionLoading as its trigger, and does nothing unless the category
 * is READY. It returns once the job is launched, not when loading ends.
 */
package app.calvera.home

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.state.LoadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Pages 0 and 1 start loading whenever a manager is available;
// the other pages only load while the loading flag is already set.
suspend fun toggleCoroutine(
    page: Int,
    selectedCategory: LoadState,
    collectionManager: SearchHistory?,
    coroutineScope: CoroutineScope,
    showCollectionLoading: MutableState<Boolean>,
    isCollectionLoading: MutableState<Boolean>
) {
    // Any page below 2, negative ones included, takes this branch; e.g. page 2 with the flag false
    // does nothing at all.
    if (selectedCategory == LoadState.READY &&
        page < 2
    ) {
        if(collectionManager != null) {
            // Raised before the launch so the loader starts with its trigger already true.
            isCollectionLoading.value = true
            coroutineScope.launch {
                CollectionLoader(
                    mode = page,
                    loading = showCollectionLoading,
                    coreTrigger = isCollectionLoading,
                    context = null,
                    collectionManager = collectionManager
                )
            }
        }
    } else if (selectedCategory == LoadState.READY &&
        isCollectionLoading.value) {
        // Here the manager isn't checked and is passed on as it is, possibly null, and the flag
        // stays true as found.
        coroutineScope.launch {
            CollectionLoader(
                mode = page,
                loading = showCollectionLoading,
                coreTrigger = isCollectionLoading,
                context = null,
                collectionManager = collectionManager
            )
        }
    }
}
