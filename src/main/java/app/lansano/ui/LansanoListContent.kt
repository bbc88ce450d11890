/*
 * Fills a lazy list with up to five sections, each added only when its backing state is non-empty.
 * The order is the word list, then either a button for an invalid term or the results sheet, then
 * the history, calvera and idiom sections. State values are read during the call, so each rerun
 * reflects current contents.
 */
package app.lansano.ui

import A.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.p_2
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm
import app.calvera.ui.ListItemContent2
import app.calvera.ui.SectionListLambda
import app.consent.ui.ConsentSheetContent
import app.iap.ButtonContent
import app.voice.AnalyticsTracker

class LansanoListContent(
    private val words: MutableState<List<EntryEntity>>,
    private val favorites: MutableState<List<EntryEntity>>,
    private val detailRoute: AnalyticsTracker,
    private val loadingState: MutableState<Boolean>,
    private val queryState: MutableState<String>,
    private val wordState: MutableState<SearchRequestTerm>,
    private val listState: MutableState<List<EntryEntity>>,
    private val onWordClick: (String) -> Unit,
    private val onLongPress: (String) -> Unit,
    private val owner: p_2,
    private val settings: SearchHistory,
    private val onNavigate: (String) -> Unit,
    private val historyList: MutableState<List<EntryEntity>>,
    private val suggestionList: MutableState<List<EntryEntity>>,
    private val bookmarkList: MutableState<List<EntryEntity>>,
    private val recentList: MutableState<List<EntryEntity>>,
    private val calveraList: MutableState<List<EntryEntity>>,
    private val idiomList: MutableState<List<EntryEntity>>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (words.value.isNotEmpty()) {
            // The item receives the state holders rather than snapshots of their values.
            scope.item(content = ListItemContent2(favorites, detailRoute, loadingState, words, queryState, 1))
        }
        val wordValue = wordState.value
        // An invalid term with text takes precedence, hiding the results sheet even when listState
        // has entries. An invalid term with empty text falls through to the results check.
        if (wordValue.type == EntryType.INVALID && wordState.value.text.isNotEmpty()) {
            scope.item(content = ButtonContent(wordState, 3))
        } else if (queryState.value.isNotEmpty() && listState.value.isNotEmpty()) {
            // Needs both a non-empty query and non-empty results.
            scope.item(content = ConsentSheetContent(onWordClick, onLongPress, owner, settings, onNavigate, listState, 1))
        }
        if (historyList.value.isNotEmpty()) {
            // Only historyList gates this section; the suggestion, bookmark and recent lists are
            // passed even when empty.
            scope.item(content = SectionListLambda(owner, settings, onNavigate, historyList, suggestionList, bookmarkList, recentList))
        }
        if (calveraList.value.isNotEmpty()) {
            // Calvera and idiom sections share one content type, told apart by the last argument,
            // 0 or 1; calvera always comes first.
            scope.item(content = ActionButtonContent(onNavigate, onLongPress, calveraList, 0))
        }
        if (idiomList.value.isNotEmpty()) {
            scope.item(content = ActionButtonContent(onNavigate, onLongPress, idiomList, 1))
        }
    }
}
