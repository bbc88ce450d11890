/*
 * Fetches a single hanzi row by exact name and maps it to an EntryEntity, passing meaning through
 * the cipher when it is read in DETAIL mode. findByName always uses DETAIL, so its results carry
 * the cipher's output in meaning.
 */
package app.calvera.data

import android.database.Cursor
import app.calvera.model.EntryEntity
import app.calvera.model.EntryMode
import app.db.DatabaseManager
import playcore.PlayLogger

class HanziRepository(
    val databaseManager: DatabaseManager,
    private val cipher: PlayLogger
) {
    companion object {
        /**
         * Pattern helper with the same rules as the other repositories: "a?b" becomes "a%b" and
         * "ab" becomes "%ab%".
         */
        fun toLikePattern(rawQuery: String): String {
            val query = if (rawQuery.contains("?") || rawQuery.contains("？")) {
                rawQuery.replace("?", "%").replace("？", "%")
            } else {
                rawQuery
            }
            return if (query.contains("%")) query else "%$rawQuery%"
        }
    }

    /**
     * Reads columns by position, so the SELECT must list id, name, pinyin, zhuyin, pron, profile,
     * meaning and meaning2 in that order. Only DETAIL transforms anything, and even then an empty
     * meaning stays "" rather than going to the cipher.
     */
    fun readEntry(cursor: Cursor, mode: EntryMode): EntryEntity {
        val entry = EntryEntity()
        entry.entryId = cursor.getString(0) ?: ""
        entry.name = cursor.getString(1) ?: ""
        entry.pinyin = cursor.getString(2) ?: ""
        entry.zhuyin = cursor.getString(3) ?: ""
        entry.pron = cursor.getString(4) ?: ""
        entry.profile = cursor.getString(5)
        entry.meaning = cursor.getString(6) ?: ""
        entry.meaning2 = cursor.getString(7) ?: ""
        entry.entryType = "hanzi"

        when (mode) {
            EntryMode.DETAIL -> {
                entry.meaning?.let { content ->
                    if (content.isNotEmpty()) {
                        entry.meaning = cipher.buildSignedValue(content, entry.entryId)
                    }
                }
            }
            else -> {}
        }
        return entry
    }

    fun findByName(name: String): EntryEntity? {
        val mode = EntryMode.DETAIL
        val sqlite = databaseManager.database()
        return try {
            val sql = """
            SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2
            FROM hanzi 
            WHERE name = ?
            LIMIT 1
        """
            // Exact, parameter-bound match on name; LIMIT 1 keeps only the first row if the name
            // repeats.
            val cursor = sqlite.query(sql, arrayOf(name))
            cursor.use {
                if (it.moveToFirst()) {
                    readEntry(it, mode)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Errors are printed and turned into null, the same result as a name that is not
            // found.
            println("Error retrieving entry: ${e.message}")
            null
        }
    }
}
