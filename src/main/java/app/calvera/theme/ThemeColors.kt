package app.calvera.theme

import androidx.compose.ui.graphics.Color

/** The screens' colours, in the slot order ThemeProvider fills them. */
data class ThemeColors(
    val background: Color,
    val textColor: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textHint: Color,
    val muted: Color,
    val surface: Color,
    val cardColor: Color,
    val inputBackground: Color,
    val searchBackground: Color,
    val divider: Color,
    val outline: Color,
    val dialogBackground: Color,
    val primary: Color,
    val secondary: Color,
    val warning: Color,
    val alert: Color,
    val accent: Color,
    val contentBackground: Color,
    val barColor: Color,
    val surfaceColor: Color,
    val headerBackground: Color,
    val accentColor: Color,
    val alertBackground: Color,
    val alertBorder: Color,
    val overlay: Color,
    val shadow: Color,
    val alertOverlay: Color,
    val headerText: Color,
)
