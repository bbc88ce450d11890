/*
 * Passes 1.0 to the callback, waits 100 ms, then runs the action; cancellation during the wait
 * skips it.
 */
package app.calvera.ui

import app.ui.ClickAction
import kotlinx.coroutines.delay

class FloatDelayAction(
    private val kind: Int,
    private val callback: (Float) -> Unit,
    private val action: ClickAction
) {
    suspend fun run() {
        callback(1.0f)
        delay(100L)
        action.invoke()
    }
}
