/*
 * Saves the given suggestion's keyword to search history as an entry of type search.
 */
package app.lansano.ui

import app.calvera.data.SearchHistory
import app.calvera.model.LansanoSuggestItem
import app.calvera.model.EntryEntity

suspend fun PlayWordCoroutine(item: LansanoSuggestItem, storage: SearchHistory) {
    storage.saveEntry(EntryEntity(name = item.keyword, entryType = "search"))
}
