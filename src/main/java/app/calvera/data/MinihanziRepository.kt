/*
 * Looks up minihanzi rows by exact name and maps them to EntryEntity without any cipher step, so
 * meaning and meaning2 come back exactly as stored. readEntry lives in the companion because it
 * needs no instance state.
 */
package app.calvera.data

import android.database.Cursor
import app.calvera.model.EntryEntity
import app.db.DatabaseManager

class MinihanziRepository(
    val databaseManager: DatabaseManager
) {
    companion object {
        fun toLikePattern(rawQuery: String): String {
            val query = if (rawQuery.contains("?") || rawQuery.contains("？")) {
                rawQuery.replace("?", "%").replace("？", "%")
            } else {
                rawQuery
            }
            return if (query.contains("%")) query else "%$rawQuery%"
        }

        /**
         * Reads the eight selected columns by position; nulls become "" except profile. entryType
         * is always "moe-minihanzi" for entries built here.
         */
        fun readEntry(cursor: Cursor): EntryEntity {
            val entry = EntryEntity()
            entry.entryId = cursor.getString(0) ?: ""
            entry.name = cursor.getString(1) ?: ""
            entry.pinyin = cursor.getString(2) ?: ""
            entry.zhuyin = cursor.getString(3) ?: ""
            entry.pron = cursor.getString(4) ?: ""
            entry.profile = cursor.getString(5)
            entry.meaning = cursor.getString(6) ?: ""
            entry.meaning2 = cursor.getString(7) ?: ""
            entry.entryType = "moe-minihanzi"

            return entry
        }
    }

    fun findByName(name: String): EntryEntity? {
        val sqlite = databaseManager.database()
        return try {
            val sql = """
            SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2
            FROM minihanzi 
            WHERE name = ?
            LIMIT 1
        """
            // use closes the cursor once the first row, if any, has been read.
            val cursor = sqlite.query(sql, arrayOf(name))
            cursor.use {
                if (it.moveToFirst()) {
                    readEntry(it)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Any query or read failure is printed and reported as null.
            println("Error retrieving minihanzi: ${e.message}")
            null
        }
    }
}
