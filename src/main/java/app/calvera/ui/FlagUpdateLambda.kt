/*
 * Coroutine body that asks the search history whether the entry's name exists and writes the
 * answer into a Compose state, which keeps its earlier value, possibly null, until the lookup
 * returns.
 */
package app.calvera.ui

import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class FlagUpdateLambda(
    private val checker: SearchHistory,
    private val settings: EntryEntity,
    private val resultState: MutableState<Boolean?>,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val name = settings.name
        val exists = checker.exists(name)
        resultState.value = exists
    }
}
