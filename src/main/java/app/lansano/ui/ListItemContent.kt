/*
 * Renders the suggestion at index with fixed padding and forwards its clicks to onItemClick.
 */
package app.lansano.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope
import app.calvera.model.LansanoSuggestItem
import app.ui.showLabeledItem

@Composable
fun LazyItemScope.ListItemContent(items: List<LansanoSuggestItem>, onItemClick: (LansanoSuggestItem) -> Unit, index: Int) {
    val item = items[index]
    // Because remember is keyed on the handler and the item, the same click lambda is reused until
    // either one changes.
    showLabeledItem(item = item, onClick = remember(onItemClick, item) { { onItemClick(item) } }, modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp))
}
