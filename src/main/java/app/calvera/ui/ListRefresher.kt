/*
 * Reloads three lists for the UI, reading each on the IO dispatcher and writing it into its own
 * MutableState.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.CalveraRepository
import app.calvera.data.SearchHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListRefresher(
    val historyRepo: CalveraSearchFragment,
    val favoritesRepo: SearchHistory,
    val pagesRepo: SearchHistory,
    val pageSource: CalveraRepository,
    val chaptersRepo: SearchHistory,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
) {
    /**
     * The reads run one after another, not in parallel, so if one throws, the states after it keep
     * their old values. secondState and thirdState both come from pageSource, with arguments 1 and
     * 0.
     */
    suspend fun refresh() {
        firstState.value =
            withContext(Dispatchers.IO) {
                favoritesRepo.loadRecords(1)
            }
        secondState.value =
            withContext(Dispatchers.IO) {
                pageSource.loadLineItems(1)
            }
        thirdState.value =
            withContext(Dispatchers.IO) {
                pageSource.loadLineItems(0)
            }
    }
}
