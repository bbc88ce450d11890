/*
 * Wraps SearchHistory queries, each calling findPage(1, n) with n of 12, 5 or 10.
 */
package app.calvera.ui

import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity

internal class ItemLoader(private val source: SearchHistory?) {

    /**
     * All methods but runOrEmpty need a non-null source; !! throws otherwise.
     */
    suspend fun hasEntries(): Boolean {
        return source!!.hasEntries()
    }

    suspend fun loadWords() = source!!.findPage(1, 12).map { it.word }

    suspend fun run(): List<EntryEntity> {
        return source!!.findPage(1, 5)
    }

    // A missing source yields an empty list
    suspend fun runOrEmpty(): List<EntryEntity> {
        return source?.findPage(1, 10) ?: emptyList()
    }
}
