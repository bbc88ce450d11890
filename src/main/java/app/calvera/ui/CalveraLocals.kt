/*
 * Holds nullable navigation composition locals that all default to null. ProvideLocals wraps
 * content so that LocalPrimary and LocalSecondary both resolve to one CalveraMainNavigator built
 * from the given activity and fragment.
 */
package app.calvera.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.fragment.app.Fragment
import com.zalleren.android.ui.calvera.CalveraMainActivity

// 通过 CompositionLocal 向子组件提供当前的 activity 与 fragment
object CalveraLocals {
    val LocalPrimary = staticCompositionLocalOf<NavigationListener?> { null }
    val LocalSecondary = staticCompositionLocalOf<NavigationListener?> { null }

    /** The home screen's navigator (CalveraNavigator), provided by CalveraHomeFragment2. */
    val LocalNavigator = staticCompositionLocalOf<NavigationListener?> { null }

    @Composable
    fun ProvideLocals(activity: CalveraMainActivity, fragment: Fragment, content: @Composable () -> Unit) {
        // Not remembered, so a new navigator is built each time ProvideLocals recomposes;
        // LocalNavigator is left untouched here.
        val host = CalveraMainNavigator(activity, fragment)

        CompositionLocalProvider(
            LocalPrimary provides host,
            LocalSecondary provides host
        ) {
            content()
        }
    }
}
