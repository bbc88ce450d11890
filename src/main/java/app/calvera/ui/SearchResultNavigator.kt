/*
 * When a search is submitted, decides whether to open one suggestion's detail or run a list
 * search. It then reports the choice as an event, launches the matching loader coroutine and calls
 * the selection or text callback. The two public constructors differ only in the order of their
 * last three parameters and set mode 1 or mode 0. The mode also swaps what the two states hold:
 * mode 1 reads suggestions from primaryState and the text from secondaryState, and mode 0 does the
 * reverse.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleCoroutineScope
import app.calvera.model.CalveraSuggestItem
import app.calvera.data.SearchHistory
import kotlinx.coroutines.launch

class SearchResultNavigator private constructor(
    private val mode: Int,
    private val onEvent: (String) -> Unit,
    private val scope: LifecycleCoroutineScope,
    private val onWordSelected: (String) -> Unit,
    private val onSearchText: (String) -> Unit,
    private val primaryState: MutableState<Any>,
    private val fragment: CalveraSearchFragment,
    private val history: SearchHistory,
    private val secondaryState: MutableState<Any>
) : (() -> Unit) {

    /**
     * Selects mode 1. primaryState must hold a suggestion list and secondaryState a String,
     * otherwise invoke throws ClassCastException.
     */
    constructor(
        onEvent: (String) -> Unit,
        scope: LifecycleCoroutineScope,
        onWordSelected: (String) -> Unit,
        onSearchText: (String) -> Unit,
        primaryState: MutableState<Any>,
        fragment: CalveraSearchFragment,
        history: SearchHistory,
        secondaryState: MutableState<Any>
    ) : this(1, onEvent, scope, onWordSelected, onSearchText, primaryState, fragment, history, secondaryState)

    /**
     * Selects mode 0, where primaryState holds the String text and secondaryState holds the
     * suggestion list.
     */
    constructor(
        onEvent: (String) -> Unit,
        scope: LifecycleCoroutineScope,
        onWordSelected: (String) -> Unit,
        onSearchText: (String) -> Unit,
        primaryState: MutableState<Any>,
        secondaryState: MutableState<Any>,
        fragment: CalveraSearchFragment,
        history: SearchHistory
    ) : this(0, onEvent, scope, onWordSelected, onSearchText, primaryState, fragment, history, secondaryState)

    override fun invoke() {
        if (mode == 1) {
            val suggestions = primaryState.value as List<CalveraSuggestItem>
            val needAddToHistory = secondaryState.value as String
            // With no suggestions, mode 1 runs a list search with loader mode 2 when the text is
            // non-empty and does nothing when the text is empty.
            if (!(suggestions.isNotEmpty())) {
                if (needAddToHistory.length > 0) {
                    onEvent("list")
                    scope.launch(block = SearchTextLoader(2, fragment, secondaryState, null, history))
                    onSearchText(needAddToHistory)
                    return
                }
                return
            }
            // The first "calvera" suggestion opens its detail even when other suggestions exist.
            val first = suggestions.firstOrNull { it.type == "calvera" }
            if (first != null) {
                // Every branch keeps the same order: event name, then coroutine launch, then the
                // selection or text callback.
                onEvent("detail")
                scope.launch(block = FetchDetailCoroutine(fragment, first, history, null, 1))
                onWordSelected(first.keyword)
                return
            }
            // Suggestions without any calvera fall back to a list search. Empty text does nothing.
            if (needAddToHistory.length > 0) {
                onEvent("list")
                scope.launch(block = SearchTextLoader(1, fragment, secondaryState, null, history))
                onSearchText(needAddToHistory)
                return
            }
        } else {
            val text = primaryState.value as String
            // Mode 0 ignores a submission with empty text. For example, text "ab" with suggestion
            // types [calvera, other] filters to one item and opens its detail, while types
            // [calvera, calvera] filter to two and run a list search.
            if (text.length > 0) {
                val suggestions2 = secondaryState.value as List<CalveraSuggestItem>
                val filtered = suggestions2.filter { it.type == "calvera" }
                // Exactly one calvera suggestion leads to detail. Zero or several lead to a list
                // search.
                if (filtered.size == 1) {
                    val single = filtered.first()
                    onEvent("detail")
                    scope.launch(block = FetchDetailCoroutine(fragment, single, history, null, 0))
                    onWordSelected(single.keyword)
                } else {
                    onEvent("list")
                    // The loader receives primaryState here because in mode 0 that state holds the
                    // text; mode 1 passes secondaryState for the same reason.
                    scope.launch(block = SearchTextLoader(0, fragment, primaryState, null, history))
                    onSearchText(text)
                }
            }
        }
    }
}
