/*
 * Reapplies the page theme to the WebView passed at call time: it resolves the mode from the theme
 * state and the dark flag, sets dark rendering for the running Android version, and for dark modes
 * also calls the page's switchTheme script.
 */
package app.iap

import android.os.Build
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.calvera.theme.ThemeMode
import app.darkening.WebDarkening
import app.forcedark.WebForceDark

class ThemeSwitchCallback(
    private val dark: Boolean,
    private val theme: MutableState<ThemeMode>,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        // every kind applies the same theme switch
        val webView = o as WebView
        val currentTheme = theme.value
        val sdk = Build.VERSION.SDK_INT
        // SYSTEM counts as LIGHT only when dark is false. Example: SYSTEM with false disables
        // darkening and runs no script.
        when (if (currentTheme == ThemeMode.SYSTEM && !dark) ThemeMode.LIGHT else currentTheme) {
            ThemeMode.LIGHT -> {
                // API 33 and up toggle algorithmic darkening, API 29 to 32 use force dark, and
                // older versions leave the settings untouched.
                if (sdk >= Build.VERSION_CODES.TIRAMISU) WebDarkening.disable(webView.settings)
                else if (sdk >= Build.VERSION_CODES.Q) WebForceDark.off(webView.settings)
            }
            ThemeMode.DARK, ThemeMode.SYSTEM -> {
                if (sdk >= Build.VERSION_CODES.TIRAMISU) WebDarkening.enable(webView.settings)
                else if (sdk >= Build.VERSION_CODES.Q) WebForceDark.on(webView.settings)
                // The typeof check makes the call a no-op on pages without switchTheme.
                webView.evaluateJavascript(
                    "if(typeof switchTheme === 'function') { switchTheme($dark); }",
                    null
                )
            }
        }
        return Unit
    }
}
