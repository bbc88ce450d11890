/*
 * Builds the apps section card. Invoking it inside a lazy item draws SettingsSectionCard with a
 * title from string resources and the current density. The card body is filled by
 * SettingsCardContent, which receives the shared states.
 */
package app.lansano.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.calvera.theme.ThemeColors
import app.ui.SettingsSectionCard
import com.zalleren.android.R

class SectionTitleItem(
    private val colorStart: Color,
    private val colorEnd: Color,
    private val density: State<Float>,
    private val context: Context,
    private val theme: ThemeColors,
    private val textColor: Color,
    private val itemsState: MutableState<Boolean>,
    private val searchTextState: MutableState<String>,
    private val selectedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The colours are passed with colorEnd before colorStart, matching the card's parameter
        // order as used here.
        SettingsSectionCard(stringResource(R.string.settings_apps_title), density.value, colorEnd, colorStart) {
            // textColor fills SettingsCardContent's divider colour, and selectedState fills its
            // experimental feature flag.
            SettingsCardContent(context, theme, textColor, itemsState, density, searchTextState, selectedState)
        }
    }
}
