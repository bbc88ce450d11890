package app.consent.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

// Content slots for a Button and a TextButton.
object ButtonSlotRenderer {

    /**
     * Cancel label in Color.d at 16 sp, read from resources at composition so it follows the
     * current locale.
     */
    val buttonRenderer: @Composable RowScope.() -> Unit = {
        val muted = stringResource(R.string.action_cancel)
        Text(text = muted, color = Color.d, fontSize = 16.sp)
    }

    /**
     * Confirm label with the default Text style.
     */
    val textButtonRenderer: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_confirm))
    }
}
