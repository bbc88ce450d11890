/*
 * Loads a page of dictionary entries off the main thread into Compose state. It picks the
 * repository by mode and records the request in search history unless the view is favorites or
 * history. It then replaces or extends listState, and scrolls to the key entry when extending.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.CalveraRepository
import app.calvera.DictionaryRepository2
import app.calvera.model.EntryEntity
import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm
import app.calvera.data.SearchHistory
import app.ui.Navigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListLoader(
    val mode: Int,
    val source: Any,
    val resultState: MutableState<Any?>,
    val selectedState: MutableState<Any?>,
    val listRepository: SearchHistory,
    val listState: MutableState<Any?>,
    val keyState: MutableState<Any?>,
    val loadingState: MutableState<Any?>,
    val replace: Boolean,
    val navigator: Navigator,
) {
    var items: List<EntryEntity> = emptyList()
    suspend fun load() {
        try {
            // Mode 0 requires a CalveraRepository source; any other mode requires
            // DictionaryRepository2, otherwise the cast throws.
            items = if (mode == 0) {
                withContext(Dispatchers.IO) {
                    (source as CalveraRepository).loadEntries(
                        resultState,
                        selectedState
                    )
                }
            } else {
                //字典
                withContext(Dispatchers.IO) {
                    (source as DictionaryRepository2).loadEntries(
                        resultState,
                        selectedState
                    )
                }
            }
            //不是收藏夹和历史记录
            if ((selectedState.value as SearchRequestTerm).type != EntryType.FAVORITE && (selectedState.value as SearchRequestTerm).type != EntryType.HISTORY) {
                // History is saved only after the entries load, with step 0 for mode 0 and 1
                // otherwise, so a failed load records nothing.
                withContext(Dispatchers.IO) {
                    listRepository.saveHistory(
                        selectedStateB = selectedState,
                        step = if (mode == 0) 0 else 1
                    )
                }
            }
            // Replacing drops the earlier list and leaves keyState and the scroll position
            // untouched.
            if (replace) {
                listState.value = items
            } else {
                // An empty page leaves keyState unchanged. Appending assumes listState already
                // holds a list, so 20 old items plus 10 new give 30.
                if (items.isNotEmpty()) keyState.value = (O3.s_2.g0(items) as EntryEntity).id
                listState.value = (listState.value as List<EntryEntity>).plus(items)
            }
            if (!replace && keyState.value != null) {
                // The key entry's position in the merged list is the row to scroll to. An index of
                // -1 means it is absent, and no scroll happens.
                val index = (listState.value as List<EntryEntity>).indexOfFirst {
                    it.id == keyState.value
                }
                if (index != -1) {
                    navigator.scrollTo(
                        row = index,
                    )
                }
            }
        } finally {
            // Resets the flag even when loading or a cast throws; the exception still reaches the
            // caller.
            loadingState.value = false
        }
    }
}
