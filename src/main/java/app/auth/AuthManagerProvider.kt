/*
 * Returns the one shared LazyStoreProvider kept in LazyStoreProvider.instance, creating it on
 * first use with double-checked locking: an unlocked read, then a re-check under
 * synchronized(this).
 */
package app.auth

import android.content.Context

class AuthManagerProvider {
    fun getManager(context: Context): LazyStoreProvider {
        val instance = LazyStoreProvider.instance
        if (instance != null) {
            return instance
        }
        synchronized(this) {
            var d = LazyStoreProvider.instance
            if (d == null) {
                val applicationContext = context.applicationContext
                d = LazyStoreProvider(applicationContext)
                LazyStoreProvider.instance = d
            }
            return d
        }
    }
}
