/*
 * Nothing runs until database() is first called. That call builds the helper, copying the bundled
 * asset only when no file exists at the target path, and then opens the file there.
 */
package app.db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.io.File

/**
 * The bundled dictionary database (asset DATABASE_NAME), copied to the app's database folder on
 * first use and opened there. Every repository shares the one connection.
 */
class DatabaseManager(private val context: Context) {
    companion object {
        const val DATABASE_NAME = "zalleren-dictionary.sqlite"
    }

    private val helper: SupportSQLiteOpenHelper by lazy {
        val file = context.getDatabasePath(DATABASE_NAME)
        // An existing file is never copied over again, so a newer asset does not replace a
        // database already on the device.
        if (!file.exists()) {
            copyBundledDatabase(file)
        }
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context.applicationContext)
                .name(DATABASE_NAME)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {}
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                })
                .build()
        )
    }

    private fun copyBundledDatabase(file: File) {
        file.parentFile?.mkdirs()
        context.assets.open(DATABASE_NAME).use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
    }

    /**
     * Every call goes through the one lazily built helper.
     */
    fun database(): SupportSQLiteDatabase = helper.readableDatabase
}
