/*
 * Draws one settings option row inside a card column, showing the info icon and the open-source
 * menu title in the given title, subtitle and accent colours. The row's click handler is a
 * NavigationLambda built for the context. The row's float value is read from settingsState during
 * composition, so a change to that state recomposes the row with the new value.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.ui.AppUi
import com.zalleren.android.R

class SettingsCardContent2(
    val context: Context,
    val titleColor: Color,
    val subtitleColor: Color,
    val accentColor: Color,
    val settingsState: State<Float>,
    val kind: Int
) {

    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // kind 0 draws a row with open code 1. Any other kind draws one with code 5.
        return when (kind) {
            0 -> {
                // remember keyed on context keeps one handler across recompositions and builds a
                // new one only when the context changes.
                val onClicked = remember(context) { NavigationLambda(context, 1) }
                // The positional false and true arguments pass straight through to OptionRow,
                // which alone gives them their meaning.
                OptionRow(
                    AppUi.getInfoIcon(),
                    stringResource(R.string.menu_open_source),
                    false,
                    onClicked,
                    settingsState.value,
                    true,
                    titleColor,
                    subtitleColor,
                    accentColor
                )
            }
            else -> {
                // This branch differs from the one above only in the code passed to
                // NavigationLambda.
                val onClicked = remember(context) { NavigationLambda(context, 5) }
                OptionRow(
                    AppUi.getInfoIcon(),
                    stringResource(R.string.menu_open_source),
                    false,
                    onClicked,
                    settingsState.value,
                    true,
                    titleColor,
                    subtitleColor,
                    accentColor
                )
            }
        }
    }
}
