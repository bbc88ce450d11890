/*
 * Composes the search page for CalveraSearchFragment2 inside the app theme and the calvera locals,
 * always starting from initialSearchText as a manual search.
 */
package app.calvera.ui

import androidx.compose.runtime.Composable
import app.input.InputSource
import app.ui.AppUi
import com.zalleren.android.ui.calvera.CalveraMainActivity

/** The search screen of CalveraSearchFragment2: the search page of CalveraSearchFragment. */
@Composable
fun AppUi.Companion.CalveraScreen(activity: CalveraMainActivity, fragment: CalveraSearchFragment2, initialSearchText: String) {
    AppUi.AppTheme {
        CalveraLocals.ProvideLocals(activity, fragment) {
            // MANUAL means later typing waits SearchPage's 200 ms pause.
            CalveraSearchFragment.SearchPage(initialSearchText, InputSource.MANUAL)
        }
    }
}
