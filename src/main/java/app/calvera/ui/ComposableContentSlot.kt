/*
 * Renders one of several Compose contents chosen by an integer mode and casts payload and host to
 * whatever that mode expects. Modes 0 and 3 draw text in the host's theme text color, and mode 2
 * draws a settings row. Modes 1 and 4 pass the host State's current LoadState to a home fragment's
 * content. A payload or host of the wrong type throws ClassCastException during composition.
 */
package app.calvera.ui

import app.calvera.state.LoadState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.calvera.theme.ThemeColors
import app.ui.AppUi
import app.calvera.model.AppInfo
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.ui.lansano.LansanoMainActivity
import app.lansano.ui.HomeFragment

class ComposableContentSlot(
    private val mode: Int,
    private val payload: Any,
    private val host: Any
) {

    @Composable
    fun Content() {
        when (mode) {
            0 -> Text(
                text = payload as String,
                color = (host as ThemeColors).textColor
            )
            1 -> (payload as CalveraHomeFragment2).CalveraHomeContent(
                (host as State<*>).value as LoadState
            )
            2 -> SettingsRow(payload as String, host as CalveraMainActivity)
            3 -> {
                val info = payload as AppInfo
                // Mode 3 needs askGoToAppStore to be non-null; a null value throws
                // NullPointerException here.
                val message = info.askGoToAppStore!!
                Text(
                    text = message,
                    color = (host as ThemeColors).textColor
                )
            }
            // Every mode other than 0 to 4, including negatives, renders the lansano screen.
            4 -> (payload as HomeFragment).HomeContent(
                (host as State<*>).value as LoadState
            )
            else -> AppUi.LansanoScreen(
                fragmentTag = payload as String,
                activity = host as LansanoMainActivity
            )
        }
    }
}
