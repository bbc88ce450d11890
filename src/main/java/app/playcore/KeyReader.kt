package app.playcore

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import app.db.DatabaseManager

/**
 * Reads a content key (key1 idioms, key2 characters, key3 words) stored in the dictionary
 * database. A database without stored keys gives "", and the text then passes through as stored.
 */
class KeyReader(private val name: String, private val context: Context, private val databaseManager: DatabaseManager) {
    fun read(): String {
        return try {
            readStored(databaseManager.database(), name) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        fun readStored(db: SupportSQLiteDatabase, name: String): String? {
            val hasTable = db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = 'meta'").use { it.moveToFirst() }
            if (!hasTable) return null
            return db.query("SELECT value FROM meta WHERE name = ?", arrayOf(name)).use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }
    }
}
