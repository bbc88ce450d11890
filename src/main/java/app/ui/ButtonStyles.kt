/*
 * Draws one clickable card for a LangType item, reading theme colours from the composition and
 * handing the item, font scale, selection state and colours to CardContentLambda2 to draw the
 * card's contents.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calvera.theme.LangType
import app.calvera.theme.ThemeProvider
import app.calvera.ui.CardContentLambda2

object ButtonStyles {
    /** One skin card of the skin picker; the selected one is outlined in the primary colour. */
    @Composable
    fun showSurfaceCard(item: LangType, selected: Boolean, onClick: () -> Unit, fontScale: Float) {
        val colors = ThemeProvider.LocalThemeColors.current
        // The height is fixed at 88 dp, so a selected card's 2 dp border does not change its size;
        // a tap runs the caller's onClick.
        Surface(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth().height(88.dp),
            shape = RoundedCornerShape(12.dp),
            color = colors.surface,
            border = if (selected) BorderStroke(2.dp, colors.primary) else null
        ) {
            // Every card passes the same leading 0.
            Column { CardContentLambda2(0, item, fontScale, selected, colors) }
        }
    }
}
