/*
 * Renders one settings row by variant: 0 gives SettingsEntryRow with a remembered back callback on
 * navController, and other values give SettingsActionRow with a remembered lambda that returns
 * context.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

@Composable
internal fun SettingsCardContent(variant: Int, contentPadding: Long, unobservedSettings: Long, iconAlpha: State<Float>, navController: CalveraMainNavigator?, settingsState: State<AppSettings>?, settings: AppSettings?, context: Context?) {
    // Variant 0 needs settingsState non-null at once and navController when the callback runs,
    // other variants need settings, and a null in any of these throws NullPointerException.
    when (variant) {
        0 -> SettingsEntryRow(settingsState!!.value, remember(navController) { { navController!!.onBack() } }, iconAlpha.value, contentPadding, unobservedSettings)
        else -> SettingsActionRow(settings!!, remember(context) { { context } }, iconAlpha.value, contentPadding, unobservedSettings)
    }
}
