/*
 * Renders a list of apps as SearchFilterBar rows with thin dividers between them. Each row's click
 * handler is a ChannelTracker kept across recompositions.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.calvera.model.AppInfo
import app.calvera.theme.ThemeColors

// Content of a SettingsSectionCard; variant 0 and the other variant use different row composables.
@Composable
fun ColumnScope.SettingsListContent(
    apps: List<AppInfo>,
    context: Context,
    textColor: Color,
    secondaryTextColor: Color,
    iconColor: Color,
    colors: ThemeColors,
    dividerColor: Color,
    fontScaleState: State<Float>,
    variant: Int
) {
    // Both branches render the same row with the same arguments. Only ChannelTracker's first
    // argument differs: 0 when variant is 0, and 1 for any other value.
    if (variant == 0) {
        apps.forEachIndexed { index, app ->
            val fontScale = fontScaleState.value
            // Keyed on context and app, so a different app at the same position gets a new
            // handler.
            val onClick = remember(context, app) { ChannelTracker(0, context, app) }
            SearchFilterBar(app, fontScale, onClick, textColor, secondaryTextColor, iconColor, colors.accent)
            // Dividers go only between rows: three apps draw two dividers, and an empty list draws
            // nothing.
            if (index != apps.lastIndex) {
                HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
            }
        }
    } else {
        apps.forEachIndexed { index, app ->
            val fontScale = fontScaleState.value
            val onClick = remember(context, app) { ChannelTracker(1, context, app) }
            SearchFilterBar(app, fontScale, onClick, textColor, secondaryTextColor, iconColor, colors.accent)
            if (index != apps.lastIndex) {
                HorizontalDivider(thickness = 0.5.dp, color = dividerColor)
            }
        }
    }
}
