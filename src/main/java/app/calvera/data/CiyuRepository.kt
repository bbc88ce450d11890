/*
 * Looks up rows in the ciyu table and converts each into an EntryEntity through readEntry. Lookups
 * go either by exact name or at random among rows with i02 = 1. Both lookups read in a mode that
 * sends the meaning column through the cipher, keyed by the row id. Failures are printed and
 * turned into null.
 */
package app.calvera.data

import android.database.Cursor
import app.calvera.model.EntryEntity
import app.calvera.model.ListMode
import app.db.DatabaseManager
import playcore.PlayLogger

class CiyuRepository(
    val databaseManager: DatabaseManager,
    private val cipher: PlayLogger
) {
    companion object {
        /**
         * Same pattern rules as the other repositories: "?" or "？" become %, and anything left
         * without % is wrapped, so "ab" gives "%ab%".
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
     * Expects the eight columns in the SELECT order used by this class's queries. entryType is
     * fixed to "ciyu", and SearchHistory stores it with each saved entry.
     */
    fun readEntry(cursor: Cursor, mode: ListMode): EntryEntity {
        val entry = EntryEntity()
        entry.entryId = cursor.getString(0) ?: ""
        entry.name = cursor.getString(1) ?: ""
        entry.pinyin = cursor.getString(2) ?: ""
        entry.zhuyin = cursor.getString(3) ?: ""
        entry.pron = cursor.getString(4) ?: ""
        entry.profile = cursor.getString(5)
        entry.meaning = cursor.getString(6) ?: ""
        entry.meaning2 = cursor.getString(7) ?: ""
        entry.entryType = "ciyu"

        when (mode) {
            // DETAIL and DAILY both pass a non-empty meaning through the cipher with the entry id.
            // Every other mode returns meaning and meaning2 as stored.
            ListMode.DETAIL, ListMode.DAILY -> {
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
        val sqlite = databaseManager.database()
        return try {
            val sql = """
            SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2
            FROM ciyu 
            WHERE name = ?
            LIMIT 1
        """
            val cursor = sqlite.query(sql, arrayOf(name))
            cursor.use {
                if (it.moveToFirst()) {
                    readEntry(it, ListMode.DETAIL)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            println("Error retrieving ciyu: ${e.message}")
            null
        }
    }

    /**
     * ORDER BY RANDOM() with LIMIT 1 picks one qualifying row per call, so consecutive calls can
     * return the same entry. Null means no row has i02 = 1 or the query failed.
     */
    fun findRandom(): EntryEntity? {
        val sqlite = databaseManager.database()
        return try {
            val sql = """
            SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2
            FROM ciyu 
            WHERE i02 = 1
            ORDER BY RANDOM() 
            LIMIT 1
        """
            // No bind arguments are passed because the filter is fixed in the SQL.
            val cursor = sqlite.query(sql)
            cursor.use {
                if (it.moveToFirst()) {
                    readEntry(it, ListMode.DAILY)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            println("Error retrieving random ciyu: ${e.message}")
            null
        }
    }
}
