/*
 * Shows a settings section card titled by a string resource, with its body drawn by
 * SettingsSectionCardContent. The offset value is read here for the card, and the same state
 * object is passed down so the body reads it as well.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.calvera.theme.ThemeColors
import app.speech.ui.SettingsSectionCard
import app.speech.ui.getStringResource

@Composable
fun SettingsItemContent(
    textColor: Color,
    iconColor: Color,
    offsetState: State<Float>,
    context: Context,
    settings: ThemeColors,
    contentColor: Color,
    enabledState: MutableState<Boolean>,
    toggleState: MutableState<Boolean>
) {
    SettingsSectionCard(
        getStringResource(R.string.global_dict),
        offsetState.value,
        textColor,
        iconColor
    ) { SettingsSectionCardContent(context, settings, contentColor, iconColor, enabledState, offsetState, toggleState) }
}
