package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.ui.AppUi
import app.lansano.ui.StoreFragment

class SettingsCardContent2(
    val context: Context,
    val titleColor: Long,
    val subtitleColor: Long,
    val accentColor: Long,
    val settingsState: State<Float>,
    val kind: Int
) {

    @Composable
    operator fun invoke(cardScope: CardScope) {
        // kind 0 draws a CardView with open code 1 and reads its float through FontSizeUtils. Any
        // other kind draws a settingsCard with code 5, a null third argument and
        // StoreFragment.toFloatValue.
        return when (kind) {
            0 -> {
                // The click action is rebuilt only when context changes.
                val onClicked = remember(context) { OpenCardAction(context, 1) }
                CardView(
                    AppUi.getInfoIcon(),
                    getStringResource(wordbook.ui.R.string.menu_open_source),
                    false,
                    onClicked,
                    FontSizeUtils.readFloat(settingsState),
                    true,
                    titleColor,
                    subtitleColor,
                    accentColor
                )
            }
            else -> {
                val onClicked = remember(context) { OpenCardAction(context, 5) }
                settingsCard(
                    AppUi.getInfoIcon(),
                    getStringResource(wordbook.ui.R.string.menu_open_source),
                    null,
                    false,
                    onClicked,
                    StoreFragment.toFloatValue(settingsState),
                    true,
                    titleColor,
                    subtitleColor,
                    accentColor
                )
            }
        }
    }
}
