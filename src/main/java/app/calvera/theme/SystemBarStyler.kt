package app.calvera.theme

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat

/**
 * Switches the status and navigation bar icons between light and dark appearance.
 */
internal class SystemBarStyler(
    private val view: View,
    private val darkTheme: Boolean
) : () -> Unit {
    override fun invoke() {
        // Throws ClassCastException if the view's context is not an Activity itself.
        val activity = view.context as Activity
        val controller = WindowCompat.getInsetsController(activity.window, view)
        // Light bar appearance means dark icons, so a dark theme gets light icons.
        controller.isAppearanceLightStatusBars = !darkTheme
        controller.isAppearanceLightNavigationBars = !darkTheme
    }
}
