/*
 * Handles a tap on the search control. It shows a detail view when it can pick one suggestion and
 * a list view for the typed text otherwise. In both cases it launches a coroutine on the lifecycle
 * scope and calls the matching play callback. The isNavBack flag selects between two rule sets,
 * and the integer passed to each coroutine is 0 on the back-navigation path and 1 otherwise.
 */
package app.lansano.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleCoroutineScope
import app.calvera.data.SearchHistory
import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm
import app.calvera.model.LansanoSuggestItem
import kotlinx.coroutines.launch

internal class SearchTapAction(
    val isNavBack: Boolean,
    val onSearchBarVisible: (String) -> Unit,
    val lifecycleScope: LifecycleCoroutineScope,
    val onCiyuPlay: (String) -> Unit,
    val onTextPlay: (String) -> Unit,
    val searchInput: MutableState<String>,
    val detailCiyu: MutableState<SearchRequestTerm>,
    val suggestions: MutableState<List<LansanoSuggestItem>>,
    val scrollRequest: SearchHistory,
) : ClickAction {
    override fun invoke() {
        if (isNavBack) {
            try {
                val current = searchInput.value
                // Nothing happens unless there is typed text and the current term's entryType is
                // not INVALID.
                if (current.isNotEmpty() && detailCiyu.value.entryType != EntryType.INVALID) {
                    val items = suggestions.value
                    // Exactly one suggestion leads to the detail view for that suggestion. Zero or
                    // several suggestions, for example three, lead to the list view, which plays
                    // the current term's keyword instead.
                    if (items.isNotEmpty() && items.size == 1) {
                        val first = items.first()
                        onSearchBarVisible("detail")
                        lifecycleScope.launch {
                            playWordCoroutine(first, scrollRequest, 0)
                        }
                        onCiyuPlay(first.keyword)
                    } else {
                        onSearchBarVisible("list")
                        lifecycleScope.launch {
                            readStateCoroutine(scrollRequest, searchInput, 0)
                        }
                        onTextPlay(detailCiyu.value.keyword)
                    }
                }
            } catch (e: Exception) {
                // Only this branch catches exceptions; a failure is printed and the tap is
                // otherwise ignored.
                val message = "搜索按钮点击异常: ${e.message}"
                println(message)
            }
            // Returning here keeps the back-navigation path from also running the rules below.
            return
        }
        val items = suggestions.value
        if (items.isNotEmpty()) {
            // Only a suggestion whose type is "entry" qualifies; if none matches, the tap does
            // nothing even though suggestions exist.
            val target = items.firstOrNull { it.type == "entry" }
            if (target != null) {
                onSearchBarVisible("detail")
                lifecycleScope.launch {
                    playWordCoroutine(target, scrollRequest, 1)
                }
                onCiyuPlay(target.keyword)
            }
        } else {
            // With no suggestions, a non-empty typed text starts a list search; empty text means
            // no action.
            val text = searchInput.value
            if (text.isNotEmpty()) {
                onSearchBarVisible("list")
                lifecycleScope.launch {
                    readStateCoroutine(scrollRequest, searchInput, 1)
                }
                val pending = detailCiyu.value
                onTextPlay(pending.keyword)
            }
        }
    }
}
