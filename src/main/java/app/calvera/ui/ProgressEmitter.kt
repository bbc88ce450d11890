/*
 * Passes a fixed Float to the callback each time emit runs.
 */
package app.calvera.ui

internal class ProgressEmitter(
    private val callback: (Float) -> Unit,
    private val value: Float
) {
    suspend fun emit() {
        callback(value)
    }
}
