/*
 * Renders one option row whose icon, text, colour and click action depend on the enabled flag.
 * When disabled, it uses the favorite icon, the link_word string and the primary colour. When
 * enabled, it uses a check-circle icon, the unlink_word string and the alert colour.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.speech.ui.OptionRow
import app.speech.ui.checkCircleIcon
import app.speech.ui.getStringResource
import app.ui.AppUi
import app.calvera.ui.FavoriteToggleLambda
import app.calvera.theme.ThemeColors

@Composable
fun SettingsSectionCardContent(
    context: Context,
    settings: ThemeColors,
    textColor: Color,
    iconColor: Color,
    enabledState: MutableState<Boolean>,
    offsetState: State<Float>,
    toggleState: MutableState<Boolean>
) {
    val enabled = enabledState.value
    if (!(enabled)) {
        val icon = AppUi.getFavoriteIcon()
        val text = getStringResource(R.string.link_word)
        // Each branch remembers its own action keyed on context, so recompositions reuse it and a
        // changed context builds a fresh one.
        val onClick = remember(context) {
            ClickAction(context, 0)
        }
        OptionRow(icon, text, false, onClick, offsetState.value, true, settings.primary, textColor, iconColor)
    } else {
        val icon = checkCircleIcon()
        val text = getStringResource(R.string.unlink_word)
        val onClick = remember(context) {
            FavoriteToggleLambda(context, toggleState, 6)
        }
        OptionRow(icon, text, false, onClick, offsetState.value, true, settings.alert, textColor, iconColor)
    }
}
