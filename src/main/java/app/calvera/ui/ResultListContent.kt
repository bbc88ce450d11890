/*
 * Builds the rows of the search results lazy list in a fixed order: a leading slot, suggestions, a
 * no-result notice, a word card, an entry list, a general search section, two section blocks and a
 * trailing slot. Six of the nine rows are added only when their condition holds, so calling the
 * builder again after the states change can produce a different set of items. The class owns none
 * of this state; it only holds references to MutableState objects and callbacks and passes the
 * same references on to the child composables.
 */
package app.calvera.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleCoroutineScope
import app.calvera.data.SearchHistory
import app.calvera.model.CalveraSuggestItem
import app.calvera.model.EntryEntity
import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm
import app.voice.AnalyticsTracker

class ResultListContent(
    private val firstList: MutableState<List<CalveraSuggestItem>>,
    private val textState: MutableState<String>,
    private val tracker: AnalyticsTracker,
    private val selectedState: MutableState<String?>,
    private val selectionState: MutableState<String?>,
    private val filterState: MutableState<SearchRequestTerm>,
    private val fragment: CalveraSearchFragment,
    private val hitsState: MutableState<List<SearchResult>>,
    private val onClick: (String) -> Unit,
    private val scope: LifecycleCoroutineScope,
    private val history: SearchHistory,
    private val onSelected: (String) -> Unit,
    private val onNavigate: (String) -> Unit,
    private val listState: MutableState<List<EntryEntity>>,
    private val listState2: MutableState<Boolean>,
    private val extraState: MutableState<Boolean?>,
    private val flagState: MutableState<Boolean>,
    private val entries: List<List<ChinesePhraseEntry>>,
    private val sListState: MutableState<List<List<EntryEntity>>>,
    private val tListState: MutableState<List<List<EntryEntity>>>
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        scope.item(content = ComposableHolders.first)
        if (firstList.value.isNotEmpty()) {
            scope.item {
                ListItemContent2(
                    pendingQuery = textState.value,
                    searchCallback = tracker,
                    activeVoiceAction = selectedState,
                    suggestions = firstList.value,
                    onSuggestionSelected = selectionState
                )
            }
        }
        val searchRequest = filterState.value
        // The no-result notice needs both conditions: an INVALID request with an empty query adds
        // no row.
        if (searchRequest.type == EntryType.INVALID && searchRequest.query.isNotEmpty()) {
            scope.item { SearchNoResultItem(2, fragment, filterState) }
        }
        if (hitsState.value.isNotEmpty()) {
            scope.item {
                WordCard(
                    fragment,
                    onClick,
                    this@ResultListContent.scope,
                    history,
                    onSelected,
                    onNavigate,
                    hitsState
                )
            }
        }
        if (listState.value.isNotEmpty()) {
            scope.item {
                EntryListSection(
                    fragment,
                    this@ResultListContent.scope,
                    history,
                    onNavigate,
                    listState,
                    listState2,
                    extraState,
                    flagState
                )
            }
        }
        // The search section is added on every call, even when entries is empty.
        scope.item { SearchSection(fragment, entries, this@ResultListContent.scope, history, onNavigate) }
        // The two section blocks differ only in their state list and their last argument, 0 for
        // sListState and 1 for tListState, and the s-list block always comes first.
        if (sListState.value.isNotEmpty()) {
            scope.item {
                SectionBlock(
                    fragment,
                    onNavigate,
                    this@ResultListContent.scope,
                    history,
                    onSelected,
                    sListState,
                    0
                )
            }
        }
        if (tListState.value.isNotEmpty()) {
            scope.item {
                SectionBlock(
                    fragment,
                    onNavigate,
                    this@ResultListContent.scope,
                    history,
                    onSelected,
                    tListState,
                    1
                )
            }
        }
        // The trailing slot always closes the list, after any conditional rows.
        scope.item(content = ComposableHolders.second)
    }
}
