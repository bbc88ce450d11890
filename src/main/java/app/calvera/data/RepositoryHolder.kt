/*
 * Holds the shared database handles and context, builds the four repositories on first access
 * through RepositoryInitializer, and keeps one SearchHistory per data type.
 */
package app.calvera.data

import android.content.Context
import app.db.DatabaseManager
import app.userdata.UserDatabaseManager
import java.util.concurrent.ConcurrentHashMap

class RepositoryHolder(
    val userDatabaseManager: UserDatabaseManager,
    val databaseManager: DatabaseManager,
    val context: Context
) {
    /**
     * Each lazy runs its initializer on first access to value. The value is typed Any, so callers
     * cast it to the repository class that matches the index.
     */
    val hanziRepository: Lazy<Any> = lazy(RepositoryInitializer(this, 0))
    val ciyuRepository: Lazy<Any> = lazy(RepositoryInitializer(this, 1))
    val calveraRepository: Lazy<Any> = lazy(RepositoryInitializer(this, 2))
    val minihanziRepository: Lazy<Any> = lazy(RepositoryInitializer(this, 3))
    private val historyCache = ConcurrentHashMap<String, SearchHistory>()

    /**
     * Returns the cached SearchHistory for dataType, creating and storing one on the first request
     * so later calls share it.
     */
    fun historyFor(dataType: String): SearchHistory {
        var history = historyCache[dataType]
        if (history == null) {
            history = SearchHistory(dataType, userDatabaseManager)
            historyCache[dataType] = history
        }
        return history
    }
}
