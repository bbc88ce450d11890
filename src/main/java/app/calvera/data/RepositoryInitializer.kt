/*
 * Builds one repository on demand for RepositoryHolder's lazy properties, choosing it by index.
 * The hanzi and ciyu branches read a stored value through KeyReader and wrap it in a PlayLogger.
 * The calvera branch reads a stored value, runs it through ValueDecryptor and combines it with the
 * package name before creating its PlayLogger. Minihanzi needs no cipher.
 */
package app.calvera.data

import android.content.Context
import app.crypto.ValueDecryptor
import app.db.DatabaseManager
import app.playcore.KeyReader
import playcore.PlayLogger

/**
 * Index picks the repository: 0 hanzi, 1 ciyu, 2 calvera, anything else minihanzi. The result is
 * typed Any, so callers must cast.
 */
class RepositoryInitializer(
    private val container: RepositoryHolder,
    private val index: Int
) : () -> Any {
    /**
     * Called by lazy on first access. Branches 0 and 1 differ only in the name given to KeyReader
     * and in the repository they create.
     */
    override fun invoke(): Any {
        return when (index) {
            0 -> {
                val context = container.context
                val databaseManager = container.databaseManager
                val key1 = KeyReader("key2", context, databaseManager).read()
                PlayLogger(key1, 2).let {
                    HanziRepository(databaseManager, it)
                }
            }
            1 -> {
                val context = container.context
                val databaseManager = container.databaseManager
                val key1 = KeyReader("key3", context, databaseManager).read()
                PlayLogger(key1, 2).let {
                    CiyuRepository(databaseManager, it)
                }
            }
            2 -> {
                val context = container.context
                val databaseManager = container.databaseManager
                // readMetaSafely does not throw, and buildDatabaseKey turns a null, empty or
                // failing value into "", so this branch does not fail while building the key.
                val salted = readMetaSafely(databaseManager)
                val crypto = PlayLogger(buildDatabaseKey(salted, context), 2)
                CalveraRepository(databaseManager, crypto)
            }
            else -> MinihanziRepository(container.databaseManager)
        }
    }

    /**
     * A missing value or any failure gives "", so building the calvera repository never throws
     * here.
     */
    private fun readMetaSafely(databaseManager: DatabaseManager): String {
        return try {
            val sqlite = databaseManager.database()
            KeyReader.readStored(sqlite, "key1") ?: ""
        } catch (e: Exception) {
            println("Error generating database key: ${e.message}")
            ""
        }
    }

    /**
     * A non-empty value is decrypted with the package name and the fixed passphrase, and the
     * result is joined as decrypted, hyphen, package name, hyphen, fixed suffix. A null
     * packageName throws inside the try and, like any decryption failure, yields "".
     */
    private fun buildDatabaseKey(salted: String?, context: Context): String {
        val value = salted ?: return ""
        if (value.isEmpty()) return ""
        return try {
            val packageName = context.packageName
            val decrypted = ValueDecryptor.decrypt(value, packageName!!, "PASSPHRASE_PLACEHOLDER")
            "$decrypted-$packageName-KEY_SUFFIX_PLACEHOLDER"
        } catch (e: Exception) {
            println("Error generating database key: ${e.message}")
            ""
        }
    }
}
