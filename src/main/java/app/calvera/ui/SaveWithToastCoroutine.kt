/*
 * Saves a comparison while the saving flag is raised, and shows errorMessage as a short toast if
 * the save throws any Exception.
 */
package app.calvera.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun saveWithToast(context: Context, comparison: Comparison, errorMessage: String, saving: MutableState<Boolean>) {
    saving.value = true
    try {
        saveComparison(context, comparison)
    } catch (e: Exception) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
    } finally {
        // The inner finally clears saving even if the 500 ms pause is cancelled.
        try {
            delay(500)
        } finally {
            saving.value = false
        }
    }
}
