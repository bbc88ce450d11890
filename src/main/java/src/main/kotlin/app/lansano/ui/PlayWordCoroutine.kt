package app.lansano.ui

import app.calvera.data.SearchHistory
import app.calvera.model.LansanoSuggestItem
import app.ui.coroutineScope

/**
 * Only the item's keyword is passed on, together with storage.
 */
suspend fun PlayWordCoroutine(item: LansanoSuggestItem, storage: SearchHistory) {
    coroutineScope(item.keyword, storage)
}
