/*
 * Opens an on-device SQLite file through the AndroidX framework helper, makes sure the user_data
 * table and its index exist, and removes two older database files from the app's files directory.
 * All of this runs once in the constructor, in that order. Each step catches its own exceptions
 * and prints them instead of throwing. Other code reaches the database only through
 * getRawConnection, which yields null whenever the helper is missing, the connection is closed or
 * opening fails.
 */
package app.userdata

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.io.File

class UserDatabaseManager(private val context: Context) {
    /**
     * Stays null when building the helper failed, and every later step checks for that.
     */
    private var database: SupportSQLiteOpenHelper? = null

    /**
     * Table creation runs only once the helper exists and its writable connection has opened. The
     * old-file deletions come after it, so they too are skipped when opening fails.
     */
    init {
        try {
            openDatabase()
            if (database != null) {
                // The helper opens the file lazily. Reading writableDatabase here opens it now, so
                // an open failure lands in the catch below.
                database?.writableDatabase
                createUserDataTable()
                deleteCalveraDatabaseFile()
                deleteLansanoDatabaseFile()
            } else {
                println("Database initialization failed")
            }
        } catch (e: Exception) {
            println("UserDatabaseManager initialization failed: ${e.message}")
            e.printStackTrace()
        }
    }

    private fun createUserDataTable() {
        try {
            val rawDb = getRawConnection()
            if (rawDb == null) {
                println("Database connection is null, cannot create table")
                return
            }

            // Table and index are made in one transaction. If either statement throws,
            // endTransaction in the finally block runs without setTransactionSuccessful, and
            // nothing is kept.
            rawDb.beginTransaction()
            try {
                rawDb.execSQL(
                    """create table if not exists user_data (
    id integer primary key autoincrement,
    data_type text not null,
    entry_id text not null,
    name text not null,
    entry_source text not null,
    entry_type text not null,
    pinyin text null,
    zhuyin text null,
    pron text null,
    profile text null,
    meaning text null,
    meaning2 text null,
    hanzi_content text null,
    pinyin_content text null,
    content text null,
    tags text null,
    s01 text null,
    s02 text null,
    s03 text null,
    s04 text null,
    s05 text null,
    i01 integer null,
    i02 integer null,
    i03 integer null,
    i04 integer null,
    i05 integer null,
    createtime text null
)"""
                )
                // Because the index leads with data_type and then name, it serves lookups filtered
                // by data_type alone or by both columns.
                rawDb.execSQL("create index if not exists user_data_name on user_data (data_type, name)")
                rawDb.setTransactionSuccessful()
            } catch (e: Exception) {
                println("Error in transaction: ${e.message}")
                // Rethrown after logging so the outer catch prints the failure as well; the
                // exception never leaves this method.
                throw e
            } finally {
                rawDb.endTransaction()
            }
        } catch (e: Exception) {
            println("create table failed: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Returns null in three cases (no helper, a closed connection, or an exception while opening),
     * so callers must check the result before use.
     */
    fun getRawConnection(): SupportSQLiteDatabase? {
        return try {
            val rawDb = database?.writableDatabase ?: return null
            // 添加连接有效性检查
            if (!rawDb.isOpen) {
                println("Warning: Database connection is not open")
                return null
            }
            rawDb
        } catch (e: Exception) {
            println("Error getting raw database connection: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * Building the helper does not touch the file; the file is opened on the first
     * writableDatabase read.
     */
    private fun openDatabase() {
        try {
            // The schema is made by createUserDataTable, so the version callbacks have nothing to do.
            database = FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context.applicationContext)
                    .name("zalleren-user-data.sqlite")
                    .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                        override fun onCreate(db: SupportSQLiteDatabase) {}
                        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                    })
                    .build())
        } catch (e: Exception) {
            println("无法连接到用户数据库: ${e.message}")
            // 确保database为null
            database = null
        }
    }

    /**
     * File.delete signals most failures by returning false, and that result is ignored here, so
     * only thrown exceptions get logged.
     */
    private fun deleteCalveraDatabaseFile() {
        try {
            val olddatabaseFile = File(context.filesDir, "calvera_zht.sqlite4")
            if (olddatabaseFile.exists()) {
                try {
                    olddatabaseFile.delete()
                } catch (e: Exception) {
                    println("Failed to delete old database file: ${e.message}")
                    // 不抛出异常
                }
            }
        } catch (e: Exception) {
            println("Failed to copy or connect to database: ${e.message}")
            // 不抛出异常
        }
    }

    /**
     * Same steps as deleteCalveraDatabaseFile, applied to a differently named file.
     */
    private fun deleteLansanoDatabaseFile() {
        try {
            val olddatabaseFile = File(context.filesDir, "lansano_zht.sqlite4")
            if (olddatabaseFile.exists()) {
                try {
                    olddatabaseFile.delete()
                } catch (e: Exception) {
                    println("Failed to delete old database file: ${e.message}")
                    // 不抛出异常
                }
            }
        } catch (e: Exception) {
            println("Failed to copy or connect to database: ${e.message}")
            // 不抛出异常
        }
    }

    companion object
}
