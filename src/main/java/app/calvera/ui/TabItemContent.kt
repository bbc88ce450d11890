/*
 * Renders one section of a lazy list: the favourite section when kind is 0 and the history section
 * for any other kind. kind picks the section title, the codes for the click and menu actions, and
 * a label. These go, with the current entries from wordsState, to viewModel.renderSection.
 */
package app.calvera.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity

class TabItemContent(
    val viewModel: ListSection,
    val onWordClick: (EntryEntity) -> Unit,
    val lifecycleOwner: androidx.lifecycle.p_2,
    val navController: SearchHistory,
    val onMenuAction: (EntryEntity) -> Unit,
    val wordsState: MutableState<List<EntryEntity>>,
    val kind: Int
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val title = getStringResource(
            if (kind == 0) wordbook.ui.R.string.section_favorite else wordbook.ui.R.string.section_history
        )
        // For kind 0 the word click gets code 1 and the menu code 2; for any other kind they get 2
        // and 3.
        val actionKind = if (kind == 0) 1 else 2
        val menuKind = if (kind == 0) 2 else 3
        val menuLabel = if (kind == 0) "favorite" else "history"
        // Reading wordsState here makes a change to the list recompose the section.
        val entries = wordsState.value
        val onClicked = remember(onWordClick) { WordClickAction(actionKind, onWordClick) }
        // menuKind is not among the keys because it comes only from kind, which is fixed for each
        // instance.
        val onSelected = remember(
            lifecycleOwner,
            viewModel,
            navController,
            onMenuAction
        ) { ItemSelectAction(lifecycleOwner, onMenuAction, viewModel, navController, menuKind) }
        viewModel.renderSection(title, entries, menuLabel, onClicked, onSelected)
    }
}
