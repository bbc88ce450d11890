/*
 * Builds paged search SQL for the calvera table and turns its rows into EntryEntity objects,
 * running one meaning field through the cipher. buildQuery and toLikePattern are pure companion
 * helpers that return SQL text plus bind values for a caller to execute. findByName runs its own
 * single-row query and hands the cursor to readEntry. readEntry reads by column position, so a
 * SELECT passed to it must list id, name, pinyin, zhuyin, pron, profile, meaning and meaning2 in
 * that order.
 */
package app.calvera.data

import android.database.Cursor
import app.calvera.model.CalveraEntryMode
import app.calvera.model.CalveraMode
import app.calvera.model.EntryEntity
import app.calvera.model.SearchRequestTerm
import app.db.DatabaseManager
import playcore.PlayLogger
import java.util.Locale

/**
 * Wraps one Calvera table. The cipher's output replaces one meaning field, depending on the
 * display mode passed to readEntry.
 */
class CalveraRepository(
    val databaseManager: DatabaseManager,
    private val cipher: PlayLogger
) {
    companion object {
        /**
         * Turns user input into a LIKE pattern: ASCII and full-width question marks become %, and
         * input still without % is wrapped as a substring match. For example "好?" gives "好%", "好"
         * gives "%好%", and "" gives "%%", which matches every non-null value. A % typed by the
         * user is kept as a wildcard.
         */
        fun toLikePattern(rawQuery: String): String {
            val query = if (rawQuery.contains("?") || rawQuery.contains("？")) {
                rawQuery.replace("?", "%").replace("？", "%")
            } else {
                rawQuery
            }
            // Wrapping rawQuery instead of query gives the same result, because the two differ
            // only when a question mark was replaced, and then query already contains %.
            return if (query.contains("%")) query else "%$rawQuery%"
        }

        fun buildQuery(
            page: Int,
            pageSize: Int,
            search: SearchRequestTerm
        ): Pair<String, List<String>> {
            val bindings = mutableListOf<String>()
            // Pages count from 1: page 1 skips 0 rows, and page 3 with pageSize 20 skips 40.
            val skip = (page - 1) * pageSize

            val base = buildString {
                append("SELECT id,name,pinyin,zhuyin,pron,profile ")
                append("FROM calvera ")
                // The always-true clause lets each mode append its filter with a leading AND.
                append("WHERE 1 = 1 ")
                
                when (search.mode) {
                    CalveraMode.NAME_EXACT -> {
                        val likeKeyword = toLikePattern(search.text)
                        // A pattern with exactly one %, such as "好%" from "好?", is matched against
                        // name. Any other count, such as "%好%" from plain "好" or "a%b%" from
                        // "a?b?", is matched against hanzi_content instead.
                        val wildcardCount = likeKeyword.count { it == '%' }
                        if (wildcardCount == 1) {
                            append(" AND (name LIKE ?)")
                            bindings.add(likeKeyword)
                        } else {
                            append(" AND (hanzi_content LIKE ?)")
                            bindings.add(likeKeyword)
                        }
                    }
                    CalveraMode.PINYIN -> {
                        append(" AND (pinyin_content LIKE ?)")
                        bindings.add(toLikePattern(search.text))
                    }
                    CalveraMode.TAGS -> {
                        // Only the first character is compared, upper-cased with the root locale
                        // so the result does not depend on the device language: "abc" binds "A".
                        val firstChar = search.text.take(1).uppercase(Locale.ROOT)
                        append(" AND (tags = ?)")
                        bindings.add(firstChar)
                    }
                    CalveraMode.NAME_FUZZY -> {
                        append(" AND name LIKE ?")
                        bindings.add(toLikePattern(search.text))
                    }
                }
            }

            val finalSql = buildString {
                append(base)
                append(" ORDER BY i01")
                // pageSize and skip are Ints written straight into the SQL. Only the search text
                // goes through bindings, in the same order as the ? placeholders.
                append(" LIMIT $pageSize OFFSET $skip")
            }

            return Pair(finalSql, bindings)
        }
    }

    /**
     * Column positions are fixed, 0 to 7 mapping to id through meaning2. Null strings become ""
     * except profile, which may stay null. entryId is filled first because the cipher call below
     * takes it as its second argument.
     */
    fun readEntry(cursor: Cursor, mode: CalveraEntryMode): EntryEntity {
        val entry = EntryEntity()
        entry.entryId = cursor.getString(0) ?: ""
        entry.name = cursor.getString(1) ?: ""
        entry.pinyin = cursor.getString(2) ?: ""
        entry.zhuyin = cursor.getString(3) ?: ""
        entry.pron = cursor.getString(4) ?: ""
        entry.profile = cursor.getString(5)
        entry.meaning = cursor.getString(6) ?: ""
        entry.meaning2 = cursor.getString(7) ?: ""
        entry.entryType = "calvera"

        // The first display mode decrypts meaning2, the second one meaning; the others keep the text as stored
        when (mode.ordinal) {
            0 -> {
                // Empty values stay "" and are never passed to the cipher.
                entry.meaning2?.let { content ->
                    if (content.isNotEmpty()) {
                        entry.meaning2 = cipher.buildSignedValue(content, entry.entryId)
                    }
                }
            }
            1 -> {
                entry.meaning?.let { content ->
                    if (content.isNotEmpty()) {
                        entry.meaning = cipher.buildSignedValue(content, entry.entryId)
                    }
                }
            }
        }
        return entry
    }

    fun findByName(name: String): EntryEntity? {
        val mode = CalveraEntryMode.DETAIL
        val sqlite = databaseManager.database()
        return try {
            val sql = """
            SELECT id,name,pinyin,zhuyin,pron,profile,meaning,meaning2
            FROM calvera 
            WHERE name = ?
            LIMIT 1
        """
            // The name is bound as a parameter, so it is matched exactly, with no wildcard
            // handling.
            val cursor = sqlite.query(sql, arrayOf(name))
            // use closes the cursor on both the found and the not-found path, and only the first
            // matching row is read.
            cursor.use {
                if (it.moveToFirst()) {
                    readEntry(it, mode)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Any failure, including one from the cipher inside readEntry, is printed and reported
            // as null, so callers cannot tell an error from a missing name.
            println("Error retrieving calvera: ${e.message}")
            null
        }
    }
}
