/*
 * Renders one row of a lazy list: the index picks a word from entries, and click and long-click
 * handlers for that word go to a selectable item view.
 */
package app.lansano.ui

import androidx.compose.runtime.Composable
import app.calvera.model.EntryEntity
import app.calvera.ui.EntryClickLambda
import app.calvera.ui.EntryLongClickLambda
import app.ui.ChatMessageViews

class LansanoItemContent(
    private val entries: List<String>,
    private val selectable: Boolean,
    private val onClick: (String) -> Unit,
    private val items: List<EntryEntity>,
    private val onLongClick: (String) -> Unit
) : @Composable (B.o_2, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: B.o_2, index: Int) {
        val word = entries[index]
        // Handlers are rebuilt only when one of their keys changes, so recomposing the same row
        // reuses them.
        val clickHandler = androidx.compose.runtime.remember(onClick, items, word) { EntryClickLambda(1, word, items, onClick) }
        val longClickHandler = androidx.compose.runtime.remember(onLongClick, word) { EntryLongClickLambda(1, word, onLongClick) }
        ChatMessageViews.SelectableItem(word, selectable, clickHandler, longClickHandler)
    }
}
