package theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.FontFamily

/** Text settings that AppTheme provides to every screen. */
object TextLocals {
    /** The user's font size setting as a factor of the default sizes. */
    val fontScale = staticCompositionLocalOf { 1f }

    /** The edition's font from assets, or the default family. */
    val fontFamily = staticCompositionLocalOf<FontFamily> { FontFamily.Default }
}
