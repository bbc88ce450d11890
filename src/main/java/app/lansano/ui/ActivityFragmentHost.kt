/*
 * Supplies an ActivityBridge built from the given activity and fragment to everything composed in
 * content, through the static LocalHost composition local.
 */
package app.lansano.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.fragment.app.Fragment
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Reading LocalHost outside a ShowContent block throws.
 */
val LocalHost = staticCompositionLocalOf<ActivityBridge> { error("No host") }

@Composable
fun ShowContent(activity: LansanoMainActivity, fragment: Fragment, content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalHost provides ActivityBridge(
            activity = activity,
            fragment = fragment
        )
    ) {
        content()
    }
}
