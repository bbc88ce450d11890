/*
 * Cancellation callback with two variants. Variant 0 cancels and then flushes a ConnectionHolder's
 * input state, both with SelectionRange.Zero, and does nothing when the holder or its state is
 * null. Any other variant cancels the target Job.
 */
package app.text.input

import android.os.CancellationSignal
import app.calvera.model.ConnectionHolder
import app.text.core.SelectionRange
import kotlinx.coroutines.Job

class CancelListener(private val variant: Int, private val target: Any?) : CancellationSignal.OnCancelListener {

    override fun onCancel() {
        when (variant) {
            0 -> {
                val connectionHolder = target as ConnectionHolder?
                if (connectionHolder != null) {
                    connectionHolder.inputState?.cancel(SelectionRange.Zero)
                    connectionHolder.inputState?.flush(SelectionRange.Zero)
                }
            }

            else -> {
                (target as Job).cancel()
            }
        }
    }
}
