/*
 * Holds three actions in one callable, chosen by kind. Kind 0 steps back and kind 1 steps forward
 * through a page history kept in Compose states, then moves the web view the same way and launches
 * a follow-up task. Kind 2 counts a search and starts it. Two constructors fill the same fields,
 * and the search constructor reuses the history fields for search states, so what each field holds
 * depends on kind. invoke casts owner, entries and dataSource back to the types that constructor
 * was given.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.calvera.data.SearchHistory
import app.calvera.history.HistoryNavigationTask
import app.calvera.model.PageEntry
import app.calvera.search.runSearch
import app.calvera.DictionaryRepository2
import app.nav.Navigator
import app.voice.PageRefreshTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Back (kind 0), forward (kind 1) and search (kind 2) actions of the calvera screens. */
class NavigationAction : () -> Unit {
    /**
     * kind 0 and 1 come only from the first constructor and kind 2 only from the second, which is
     * what makes the casts in invoke hold.
     */
    private val kind: Int
    private val owner: Any
    private val scope: CoroutineScope
    private val historyEnabled: MutableState<Any?>
    private val historyIndex: MutableState<Any?>
    private val historyList: MutableState<Any?>
    private val entries: Any
    private val currentEntry: MutableState<Any?>
    private val titleState: MutableState<Any?>
    private val pageState: MutableState<Any?>
    private val dataSource: Any

    constructor(
        owner: CalveraHomeFragment,
        scope: CoroutineScope,
        historyEnabled: MutableState<Any?>,
        historyIndex: MutableState<Any?>,
        historyList: MutableState<Any?>,
        entries: SnapshotStateMap<String, PageEntry>,
        currentEntry: MutableState<Any?>,
        titleState: MutableState<Any?>,
        pageState: MutableState<Any?>,
        dataSource: MutableState<Any?>,
        kind: Int,
    ) {
        this.kind = kind
        this.owner = owner
        this.scope = scope
        this.historyEnabled = historyEnabled
        this.historyIndex = historyIndex
        this.historyList = historyList
        this.entries = entries
        this.currentEntry = currentEntry
        this.titleState = titleState
        this.pageState = pageState
        this.dataSource = dataSource
    }

    /**
     * Always sets kind 2. Here historyEnabled holds the search count, historyIndex the query,
     * historyList the results, entries the search history, and titleState the status.
     */
    constructor(
        searchCount: MutableState<Any?>,
        scope: CoroutineScope,
        queryState: MutableState<Any?>,
        resultState: MutableState<Any?>,
        selectedState: MutableState<Any?>,
        navigator: Navigator,
        repository: DictionaryRepository2,
        statusState: MutableState<Any?>,
        history: SearchHistory,
        extraState: MutableState<Any?>,
    ) {
        kind = 2
        historyEnabled = searchCount
        this.scope = scope
        historyIndex = queryState
        historyList = resultState
        currentEntry = selectedState
        owner = navigator
        dataSource = repository
        titleState = statusState
        entries = history
        pageState = extraState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val fragment = owner as CalveraHomeFragment
                val map = entries as SnapshotStateMap<String, PageEntry>
                val state = dataSource as MutableState<Any?>
                // In kinds 0 and 1 this state must hold a Boolean, unlike kind 2, where the same
                // field holds a number.
                val enabled = historyEnabled.value as Boolean
                // At index 0 there is no earlier entry, so the index stays put, though the web
                // view below still goes back. Example: index 2 becomes 1 and the key at list[1] is
                // looked up.
                if (enabled && (historyIndex.value as Number).toInt() > 0) {
                    historyIndex.value = (historyIndex.value as Number).toInt() - 1
                    val list = historyList.value as List<*>
                    // getOrNull gives null past the end of the list. A missing key, or a key
                    // absent from the map, leaves the current entry and title unchanged.
                    val key = list.getOrNull((historyIndex.value as Number).toInt()) as String?
                    if (key != null) {
                        val entry = map[key]
                        if (entry != null) {
                            currentEntry.value = entry
                            titleState.value = entry.title
                        }
                    }
                }
                // Runs whether or not the history index moved; a null webView skips it.
                fragment.webView?.goBack()
                scope.launch(block = HistoryNavigationTask(fragment, pageState, state, historyEnabled, currentEntry, historyList, historyIndex, 1))
            }
            1 -> {
                val fragment = owner as CalveraHomeFragment
                val map = entries as SnapshotStateMap<String, PageEntry>
                val state = dataSource as MutableState<Any?>
                if (historyEnabled.value as Boolean) {
                    val index = (historyIndex.value as Number).toInt()
                    // This stops at the last index. With size 3, index 2 does not advance, and an
                    // empty list gives a limit of -1, so nothing moves.
                    if (index < (historyList.value as List<*>).size - 1) {
                        historyIndex.value = (historyIndex.value as Number).toInt() + 1
                        val list = historyList.value as List<*>
                        val key = list.getOrNull((historyIndex.value as Number).toInt()) as String?
                        if (key != null) {
                            val entry = map[key]
                            if (entry != null) {
                                currentEntry.value = entry
                                titleState.value = entry.title
                            }
                        }
                    }
                }
                fragment.webView?.goForward()
                // Going forward launches PageRefreshTask, while going back launches
                // HistoryNavigationTask.
                scope.launch(block = PageRefreshTask(fragment, pageState, state, 8))
            }
            else -> {
                val navigator = owner as Navigator
                val repository = dataSource as DictionaryRepository2
                val history = entries as SearchHistory
                // The search count is raised before runSearch starts, so it counts every attempt,
                // including ones that later fail.
                historyEnabled.value = (historyEnabled.value as Number).toInt() + 1
                runSearch(scope, historyIndex, historyList, currentEntry, navigator, repository, historyEnabled, titleState, history, pageState, false)
            }
        }
    }
}
