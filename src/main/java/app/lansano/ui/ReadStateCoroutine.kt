/*
 * Saves the text currently held in dictBarState to search history as a search-type entry.
 */
package app.lansano.ui

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity

suspend fun ReadStateCoroutine(storage: SearchHistory, dictBarState: MutableState<String>) {
    storage.saveEntry(EntryEntity(name = dictBarState.value, entryType = "search"))
}
