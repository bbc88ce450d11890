/*
 * Runs the fragment's background search on the text the state holds at the moment the coroutine
 * starts, not when this object was built.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import kotlinx.coroutines.CoroutineScope

class SearchTextLoader(private val fragment: CalveraSearchFragment, private val textState: MutableState<String>, private val history: SearchHistory) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.searchInBackground(textState.value, history)
    }
}
