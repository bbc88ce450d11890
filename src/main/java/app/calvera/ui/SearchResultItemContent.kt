package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zalleren.android.R

/**
 * Lazy list item that renders a titled section; [mode] selects which section
 * card variant is used.
 */
class SearchResultItemContent(
    private val horizontalPadding: Color,
    private val verticalPadding: Color,
    private val fontScale: State<Float>,
    private val context: Context,
    private val innerHorizontalPadding: Color,
    private val innerVerticalPadding: Color,
    private val mode: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Both modes use the same title resource and section card. They differ only in the card
        // variant.
        when (mode) {
            0 -> {
                val title = stringResource(R.string.calvera_settings_about)
                val scale = fontScale.value
                val content = SettingsCardContent2(context, innerHorizontalPadding, innerVerticalPadding, verticalPadding, fontScale, 0)
                // Paddings and the scale come from constructor values, so the section is rebuilt
                // only when this item recomposes.
                SectionCard(title, scale, horizontalPadding, verticalPadding) { content(this) }
            }
            else -> {
                val title = stringResource(R.string.calvera_settings_about)
                val scale = fontScale.value
                val content = SettingsCardContent2(context, innerHorizontalPadding, innerVerticalPadding, verticalPadding, fontScale, 1)
                SectionCard(title, scale, horizontalPadding, verticalPadding) { content(this) }
            }
        }
    }
}
