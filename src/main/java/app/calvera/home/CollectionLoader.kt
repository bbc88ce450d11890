/*
 * Fills a list state for a chosen collection variant and clears the loading flag when it finishes.
 * Variants 0 and 1 run an ItemLoader (kinds 2 and 3) on the IO dispatcher. Variants 2, 3, 4 and
 * any other value call AppUi, HistoryFetcher or ComposeUtils loaders directly on the caller's
 * context, so their failures propagate to the caller.
 */
package app.calvera.home

import R.j0_2
import app.calvera.data.SearchHistory
import app.calvera.ui.ItemLoader
import app.ui.AppUi
import app.ui.text.ComposeUtils
import app.ui.text.HistoryFetcher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadCollection(
    variant: Int,
    db: SearchHistory,
    state: j0_2<List<Any>>,
    loading: j0_2<Boolean>
) {
    // The finally block clears loading even when a direct branch throws or the coroutine is
    // cancelled, so the flag cannot stay true.
    try {
        when (variant) {
            // Only the two IO-backed loads fall back to an empty list on failure.
            0 -> try {
                // The list is built off the caller's thread, and state is assigned only after
                // withContext resumes.
                state.value = withContext(Dispatchers.IO) {
                    ItemLoader(kind = 2, source = db)()
                }
            } catch (e: Exception) {
                // Rethrowing lets cancellation reach the caller instead of being turned into an
                // empty list.
                if (e is CancellationException) throw e
                println("加载收藏成语失败: ${e.message}")
                state.value = emptyList()
            }

            1 -> try {
                state.value = withContext(Dispatchers.IO) {
                    ItemLoader(kind = 3, source = db)()
                }
            } catch (e: Exception) {
                println("加载历史记录成语失败: ${e.message}")
                state.value = emptyList()
            }

            2 -> state.value = AppUi.loadHotWords(db)
            3 -> state.value = HistoryFetcher.fetchFavorites(db)
            4 -> state.value = ComposeUtils.loadSearchHistory(db)
            else -> state.value = HistoryFetcher.fetchHistory(db)
        }
    } finally {
        loading.value = false
    }
}
