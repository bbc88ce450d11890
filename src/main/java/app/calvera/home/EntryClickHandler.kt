package app.calvera.home

import androidx.compose.runtime.MutableState
import app.calvera.model.EntryEntity
import app.calvera.ui.NavigationListener
import app.calvera.ui.SearchFragmentFactory

/**
 * Opens the entry's page with the listed entries for previous/next. Layer 0 (favourites) adds the
 * entry to the history; layer 1 (history) leaves the history order as it is.
 */
class EntryClickHandler(
    private val listener: NavigationListener,
    private val entry: EntryEntity,
    private val items: MutableState<List<EntryEntity>>,
    private val layer: Int
) : () -> Unit {
    override fun invoke() {
        listener.onEntryOpened(SearchFragmentFactory.newInstanceWithEntries(entry.name, items.value, layer == 0))
    }
}
