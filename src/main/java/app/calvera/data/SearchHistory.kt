/*
 * Stores a per-data-type list of looked-up entries in the user database's user_data table, with
 * every query filtered by the dataType given at construction. saveEntry calls exists first and
 * then either refreshes the timestamp of the matching row or inserts a new one. findPage reads the
 * rows newest first by that timestamp. A missing connection or a failing statement gives false or
 * an empty or partial list, with the error printed instead of thrown.
 */
package app.calvera.data

import androidx.sqlite.db.SimpleSQLiteQuery
import app.calvera.model.EntryEntity
import app.userdata.UserDatabaseManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SearchHistory(
    private val dataType: String,
    private val databaseManager: UserDatabaseManager
) {
    fun saveEntry(entry: EntryEntity): Boolean {
        val db = databaseManager.getRawConnection() ?: return false
        // Zero-padded text with the largest unit first sorts the same way as time, which ORDER BY
        // createtime DESC in findPage relies on. Locale.US keeps the digits ASCII whatever the
        // device locale.
        val now = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.US
        ).format(Date())

        // A known name only gets a new createtime, which moves it to the top of findPage without
        // touching its other stored columns. The check and the write are separate statements.
        return if (exists(entry.name)) {
            try {
                val sql = "UPDATE user_data SET createtime = ? WHERE name = ? AND data_type = ?"
                db.execSQL(sql, arrayOf(now, entry.name, dataType))
                true
            } catch (e: Exception) {
                println("更新搜索历史失败: ${e.message}")
                false
            }
        } else {
            try {
                val sql = """INSERT INTO user_data (
    data_type, name, pinyin, zhuyin, createtime, 
    profile, entry_id, entry_type, pron, entry_source
) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"""
                // Values are bound in column order. entry_source is always stored as "", and
                // meaning fields are not saved.
                db.execSQL(
                    sql, arrayOf(
                        dataType, entry.name, entry.pinyin, entry.zhuyin,
                        now, entry.profile, entry.entryId, entry.entryType, entry.pron, ""
                    )
                )
                true
            } catch (e: Exception) {
                println("增加搜索历史失败: ${e.message}")
                false
            }
        }
    }

    fun exists(entryName: String): Boolean {
        val db = databaseManager.getRawConnection() ?: return false
        return try {
            // COUNT(1) always yields one row, so the 0L branch only covers an unexpectedly empty
            // cursor.
            val cursor = db.query(
                SimpleSQLiteQuery(
                    "SELECT COUNT(1) FROM user_data WHERE data_type = ? AND name = ?",
                    arrayOf(dataType, entryName)
                )
            )
            val count = if (cursor.moveToFirst()) {
                cursor.getLong(0)
            } else {
                0L
            }
            cursor.close()
            // A failing query counts as not existing, which makes saveEntry try an insert.
            count > 0
        } catch (e: Exception) {
            println("检查搜索历史失败: ${e.message}")
            false
        }
    }

    fun findPage(page: Int, pageSize: Int): List<EntryEntity> {
        val db = databaseManager.getRawConnection() ?: return emptyList()
        val items = ArrayList<EntryEntity>()
        // Pages count from 1: page 2 with pageSize 10 gives offset 10, returning rows 11 to 20 in
        // newest-first order.
        val offset = (page - 1) * pageSize

        return try {
            val sql = """
            SELECT name, pinyin, zhuyin, createtime, profile, entry_id, entry_type, pron 
            FROM user_data 
            WHERE data_type = ? 
            ORDER BY createtime DESC 
            LIMIT $pageSize OFFSET $offset
        """.trimIndent()
            val cursor = db.query(SimpleSQLiteQuery(sql, arrayOf(dataType)))
            while (cursor.moveToNext()) {
                val entry = EntryEntity()
                // Columns are looked up by name, so the SELECT column order does not matter here.
                val nameIdx = cursor.getColumnIndex("name")
                val pinyinIdx = cursor.getColumnIndex("pinyin")
                val zhuyinIdx = cursor.getColumnIndex("zhuyin")
                val createtimeIdx = cursor.getColumnIndex("createtime")
                val profileIdx = cursor.getColumnIndex("profile")
                val entryIdIdx = cursor.getColumnIndex("entry_id")
                val entryTypeIdx = cursor.getColumnIndex("entry_type")
                val pronIdx = cursor.getColumnIndex("pron")

                entry.name = cursor.getString(nameIdx) ?: ""
                entry.pinyin = cursor.getString(pinyinIdx) ?: ""
                entry.zhuyin = cursor.getString(zhuyinIdx) ?: ""
                // createtime and profile may be null; the other fields fall back to "".
                entry.createtime = cursor.getString(createtimeIdx)
                entry.profile = cursor.getString(profileIdx)
                entry.entryId = cursor.getString(entryIdIdx) ?: ""
                entry.entryType = cursor.getString(entryTypeIdx) ?: ""
                entry.pron = cursor.getString(pronIdx) ?: ""
                items.add(entry)
            }
            cursor.close()
            items
        } catch (e: Exception) {
            println("获取搜索历史列表失败: ${e.message}")
            // Rows read before a failure are still returned, so the list can be partial.
            items
        }
    }

    /**
     * Removes every row with that name in this data type, not just one.
     */
    fun deleteEntry(entryName: String): Boolean {
        val db = databaseManager.getRawConnection() ?: return false
        return try {
            db.execSQL(
                "DELETE FROM user_data WHERE data_type = ? AND name = ?",
                arrayOf(dataType, entryName)
            )
            true
        } catch (e: Exception) {
            println("删除搜索历史失败: ${e.message}")
            false
        }
    }

    /**
     * Clears only this data type's rows; other data types stored in user_data are kept.
     */
    fun deleteAll(): Boolean {
        val db = databaseManager.getRawConnection() ?: return false
        return try {
            db.execSQL("DELETE FROM user_data WHERE data_type = ?", arrayOf(dataType))
            true
        } catch (e: Exception) {
            println("删除所有搜索历史失败: ${e.message}")
            false
        }
    }
}
