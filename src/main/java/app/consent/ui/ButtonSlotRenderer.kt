package app.consent.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors
import com.zalleren.android.R

// Content slots for a Button and a TextButton.
object ButtonSlotRenderer {

    /**
     * Cancel label in gray at 16 sp, read from resources at composition so it follows the
     * current locale.
     */
    val buttonRenderer: @Composable RowScope.() -> Unit = {
        val muted = stringResource(R.string.action_cancel)
        Text(text = muted, color = Color.Gray, fontSize = 16.sp)
    }

    /**
     * Confirm label with the default Text style.
     */
    val textButtonRenderer: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.action_confirm))
    }

    /** Label of the consent card's agree button, white on the accent color. */
    val agreeLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.consent_agree), color = Color.White, fontSize = 16.sp)
    }

    /** Label of the consent card's decline button, in the card's secondary text color. */
    val declineLabel: @Composable RowScope.(ThemeColors) -> Unit = { theme ->
        Text(text = stringResource(R.string.consent_disagree), color = theme.textSecondary, fontSize = 14.sp)
    }
}
