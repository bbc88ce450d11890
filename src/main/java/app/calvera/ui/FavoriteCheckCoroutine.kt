/*
 * Builds an entry from the word currently held in favoritesState and saves it through
 * navController.saveEntry. The suspend call's Boolean result is returned to whoever launches this
 * block in a coroutine scope.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.model.SearchRequestTerm
import kotlinx.coroutines.CoroutineScope

class FavoriteCheckCoroutine(
    val navController: SearchHistory,
    val favoritesState: MutableState<SearchRequestTerm>,
    val kind: Int
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(coroutineScope: CoroutineScope): Boolean {
        return navController.saveEntry(
            EntryEntity(
                7553,
                null,
                "",
                favoritesState.value.word,
                ""
            )
        )
    }
}
