/*
 * Supplies a ThemeColors palette to Compose through a static composition local and builds palettes
 * of 29 colors. The fixed default takes background, text and accent from the CLASSIC LangType and
 * uses literal colors for the rest. createThemeColors takes background and text from the given
 * LangType and reads the other 27 entries from Android color resources. Reading LocalThemeColors
 * with no provider above the reader throws, because the local's default factory calls error.
 */
package app.calvera.theme

import android.content.Context
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.zalleren.android.R

/**
 * Custom theme provider using CompositionLocal
 */
object ThemeProvider {

    /**
     * staticCompositionLocalOf does not track individual readers: providing a new palette
     * recomposes the whole subtree under the provider. The factory runs only when a composable
     * reads the local with no value provided, and then it throws.
     */
    private val themeLocal = staticCompositionLocalOf<ThemeColors> { error("No ThemeColors found") }

    /**
     * Every read returns the same private instance, so a provider that supplies this key and a
     * composable that reads .current share one local.
     */
    val LocalThemeColors: ProvidableCompositionLocal<ThemeColors> get() = themeLocal

    /**
     * Default colors (CLASSIC)
     */
    val defaultColors = ThemeColors(
        LangType.CLASSIC.backgroundColor,
        LangType.CLASSIC.textColor,
        Color(0xFF333333),
        Color(0xFF555555),
        Color(0xFF777777),
        Color(0xFFCCCCCC),
        Color(0xFFF8F4E9),
        Color(0xFFFFFCF5),
        Color(0xFFF8F9FA),
        Color(0xFFF8F9FA),
        Color(0xFFE1E4E8),
        Color(0xFFE1E4E8).copy(alpha = 0.5f),
        Color(0xFFF2F3F5),
        LangType.CLASSIC.textColor,
        Color(0xFF2ECC71),
        Color(0xFFF1C40F),
        Color(0xFFF44336),
        Color(0xFF4E6EF2),
        Color(0xFFFFFCF5),
        Color(0xFFF8F9FA),
        Color(0xFFF8F9FA),
        LangType.CLASSIC.backgroundColor,
        LangType.CLASSIC.accentColor,
        Color(0xFFFFEBEE),
        Color(0xFFFFCDD2),
        Color.White.copy(alpha = 0.8f),
        Color.Black.copy(alpha = 0.1f),
        Color(0xFFE74C3C).copy(alpha = 0.15f),
        Color.White,
    )

    /**
     * Create ThemeColors from LangType and access to resources
     */
    fun createThemeColors(context: Context, backgroundTheme: LangType): ThemeColors {
        // Arguments are positional, so their order must match the ThemeColors constructor entry by
        // entry, as in defaultColors. The divider resource is used twice, the second time at half
        // alpha. getColor resolves each color against the context's current configuration.
        return ThemeColors(
            backgroundTheme.backgroundColor,
            backgroundTheme.textColor,
            Color(context.getColor(R.color.theme_text_primary)),
            Color(context.getColor(R.color.theme_text_secondary)),
            Color(context.getColor(R.color.theme_text_hint)),
            Color(context.getColor(R.color.theme_muted)),
            Color(context.getColor(R.color.theme_surface)),
            Color(context.getColor(R.color.theme_card)),
            Color(context.getColor(R.color.theme_input_background)),
            Color(context.getColor(R.color.theme_search_background)),
            Color(context.getColor(R.color.theme_divider)),
            Color(context.getColor(R.color.theme_divider)).copy(alpha = 0.5f),
            Color(context.getColor(R.color.theme_dialog_background)),
            Color(context.getColor(R.color.theme_primary)),
            Color(context.getColor(R.color.theme_secondary)),
            Color(context.getColor(R.color.theme_warning)),
            Color(context.getColor(R.color.theme_alert)),
            Color(context.getColor(R.color.theme_accent)),
            Color(context.getColor(R.color.theme_content_background)),
            Color(context.getColor(R.color.theme_bar)),
            Color(context.getColor(R.color.theme_surface_color)),
            Color(context.getColor(R.color.theme_header_background)),
            Color(context.getColor(R.color.theme_accent_color)),
            Color(context.getColor(R.color.theme_alert_background)),
            Color(context.getColor(R.color.theme_alert_border)),
            Color(context.getColor(R.color.theme_overlay)),
            Color(context.getColor(R.color.theme_shadow)),
            Color(context.getColor(R.color.theme_alert_overlay)),
            Color(context.getColor(R.color.theme_header_text)),
        )
    }
}
