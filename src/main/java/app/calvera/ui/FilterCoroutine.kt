/*
 * Checks whether any selected entry is already recorded in a search history, with the current
 * search scope picking which history is used. Entries are selected by matching their names against
 * the selected-id set, and each lookup result is OR-ed into one Boolean.
 */
package app.calvera.ui

import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.model.SearchRequestTerm
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class FilterCoroutine(
    private val filterA: SearchHistory,
    private val filterB: SearchHistory,
    private val itemsState: MutableState<List<EntryEntity>>,
    private val selectedIdsState: MutableState<Set<String>>,
    private val filterState: MutableState<SearchRequestTerm>,
    private val kind: Int
) {
    suspend fun run(scope: CoroutineScope): Boolean {
        // An entry whose name is not in the id set is dropped, so an empty set makes the loop skip
        // and the result false.
        val selectedItems = itemsState.value.filter { selectedIdsState.value.contains(it.name) }
        var anyExists = false
        for (item in selectedItems) {
            // Scope ordinals 3 and 4 decide which history is checked; every item is checked.
            val exists = when (filterState.value.searchScope.ordinal) {
                3 -> filterA.exists(item.name)
                4 -> filterB.exists(item.name)
                else -> false
            }
            anyExists = anyExists || exists
        }
        return anyExists
    }
}
