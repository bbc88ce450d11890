/*
 * Saves the query as an entry, returning saveEntry's result.
 */
package app.calvera.ui

import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import java.util.UUID

class SaveSearchCoroutine(
    private val kind: Int,
    private val query: String,
    private val repository: SearchHistory
) {
    suspend operator fun invoke(): Boolean = when (kind) {
        // Kind 0 uses a random UUID id, kgname search_term and null kgmood; other kinds use a null
        // id and empty kgname and kgmood.
        0 -> repository.saveEntry(EntryEntity(id = UUID.randomUUID().toString(), kgname = "search_term", name = query, kgmood = null))
        else -> repository.saveEntry(EntryEntity(id = null, kgname = "", name = query, kgmood = ""))
    }
}
