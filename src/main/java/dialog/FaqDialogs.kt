/*
 * Shows the FAQ as an alert dialog whose confirm button and dismiss request both call onDismiss.
 * The body is the FAQ text. For every channel other than exactly "google", the market answer is
 * added on a new line after it.
 */
package dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalleren.android.R

/** The settings screen's FAQ; the google channel gets no market answer. */
object FaqDialogs {
    @Composable
    fun show(channel: String, onDismiss: () -> Unit) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_confirm)) } },
            title = { Text(stringResource(R.string.settings_faq)) },
            text = {
                Text(stringResource(R.string.settings_faq_text) + if (channel == "google") "" else "\n" + stringResource(R.string.settings_faq_market))
            },
        )
    }
}
