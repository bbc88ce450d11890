/*
 * Opens the named app in the store and catches any exception, printing it with one message when
 * kind is 0 and another for every other kind.
 */
package app.calvera.ui

import app.calvera.AppRegistry
import kotlinx.coroutines.CoroutineScope

class OpenAppCoroutine(
    private val opener: AppRegistry,
    private val appName: String,
    private val kind: Int
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            opener.openInStore(appName)
        } catch (e: Exception) {
            if (kind == 0) {
                println("无法打开字典应用: ${e.message}")
            } else {
                println("无法打开成语应用: ${e.message}")
            }
        }
    }
}
