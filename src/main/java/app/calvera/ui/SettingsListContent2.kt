/*
 * Renders one settings section card inside a lazy list item. The card is titled with the font-size
 * string and shows the current float from selectedState. Its content is a SettingsSectionContent
 * built from the same context, colors and both states, so the card and its nested rows read one
 * shared selection. The variant only chooses whether that nested content is variant 0 or 1. That
 * choice in turn sets the variant each row passes to its ContextActionLambda click action.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.calvera.theme.ScriptType
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.zalleren.android.R

class SettingsListContent2(
    private val tint: Color,
    private val accent: Color,
    private val selectedState: State<Float>,
    private val context: Context,
    private val titleColor: Color,
    private val subtitleColor: Color,
    private val iconColor: Color,
    private val selected: State<ScriptType>,
    private val variant: Int
) {
    /**
     * Reads selectedState.value while composing, so any change to that state recomposes the card.
     */
    @Composable
    operator fun invoke(p1: LazyItemScope) {
        when (variant) {
            0 -> {
                p1.run {
                    // stringResource must be called inside a composable because it reads the
                    // current configuration; the result is then passed straight on as the card
                    // title.
                    stringResource(R.string.calvera_settings_font_size).also {
                        SectionCard(
                            title = it,
                            value = selectedState.value,
                            tint = tint,
                            accent = accent,
                            content = {
                                SettingsSectionContent(context, titleColor, subtitleColor, accent, iconColor, selected, selectedState, 0)(this)
                            }
                        )
                    }
                }
            }
            else -> {
                // Same as variant 0 except that the nested rows are built as variant 1, which
                // changes only the click action's variant.
                p1.run {
                    stringResource(R.string.calvera_settings_font_size).also {
                        SectionCard(
                            title = it,
                            value = selectedState.value,
                            tint = tint,
                            accent = accent,
                            content = {
                                SettingsSectionContent(context, titleColor, subtitleColor, accent, iconColor, selected, selectedState, 1)(this)
                            }
                        )
                    }
                }
            }
        }
    }
}
