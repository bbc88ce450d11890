/*
 * Builds the rows of the settings screen and the titled cards that group them. A card puts its
 * title above a rounded column in the card colour and runs the caller's content inside that
 * column. Each row is a full-width clickable line made of an icon, a title with an optional
 * subtitle, and an optional arrow. Font sizes are multiplied by fontScale, so a scale of 1.5 turns
 * the 16 sp title into 24 sp and the 13 sp subtitle into 19.5 sp.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeProvider

/** One row of a settings card: icon, title, optional subtitle, and an arrow when it opens something. */
@Composable
fun SettingsRow(
    icon: ImageVector,
    title: String,
    subtitle: String?,
    selected: Boolean,
    onClick: () -> Unit,
    fontScale: Float,
    showArrow: Boolean,
    iconTint: Color,
) {
    val colors = ThemeProvider.LocalThemeColors.current
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null content description, accessibility services skip the icon, and the title
        // text carries the row's meaning.
        Icon(icon, null, tint = iconTint)
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width that the icon, spacer and arrow leave.
        // The arrow therefore stays at the right edge, and a long title wraps instead of pushing
        // the arrow out of the row.
        Column(Modifier.weight(1f)) {
            Text(title, color = if (selected) colors.primary else colors.textPrimary, fontSize = 16.sp * fontScale)
            // When the subtitle is null, the row keeps a single line of text. An empty string
            // still adds an empty Text.
            if (subtitle != null) Text(subtitle, color = colors.textSecondary, fontSize = 13.sp * fontScale)
        }
        if (showArrow) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = colors.textHint)
    }
}

/** A titled settings card; the title takes the first colour, the card the second. */
@Composable
fun SettingsSectionCard(title: String, fontScale: Float, titleColor: Color, cardColor: Color, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        Text(title, Modifier.padding(start = 4.dp, bottom = 8.dp), color = titleColor, fontSize = 14.sp * fontScale, fontWeight = FontWeight.Medium)
        Column(Modifier.fillMaxWidth().background(cardColor, RoundedCornerShape(12.dp)), content = content)
    }
}
