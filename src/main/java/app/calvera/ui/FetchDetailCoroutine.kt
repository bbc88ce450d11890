/*
 * Wraps a call to the fragment's background search, run with the suggestion item's keyword and the
 * given history, as a suspending block a coroutine can run.
 */
package app.calvera.ui

import app.calvera.data.SearchHistory
import app.calvera.model.CalveraSuggestItem
import kotlinx.coroutines.CoroutineScope

class FetchDetailCoroutine(private val fragment: CalveraSearchFragment, private val item: CalveraSuggestItem, private val history: SearchHistory) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.searchInBackground(item.keyword, history)
    }
}
