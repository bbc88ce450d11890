package app.calvera.ui

import app.calvera.AppContainer
import app.config.StartupFlags
import app.prefs.PreferenceStore
import app.startup.AppInitializer
import com.zalleren.android.platform.PlatformHelper
import com.zalleren.android.ui.calvera.CalveraMainActivity

/* 0 notifies onFinished, 1 continues startup in the host activity,
 * any other value finishes the host activity */
class MainActivityCallback(
    private val variant: Int,
    private val owner: CalveraHostFragment,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> owner.onFinished?.invoke()
            1 -> {
                // Does nothing if the fragment is detached or its activity is not a CalveraNavigation.
                val host = owner.activity as? CalveraNavigation ?: return
                // Throws if the host is a CalveraNavigation other than CalveraMainActivity.
                val activity = host as CalveraMainActivity
                PreferenceStore.initialize(activity, "calvera_preferences")
                // The flag keeps container setup to one run while it stays set, even on repeated
                // accepts.
                if (!StartupFlags.initialized) {
                    StartupFlags.initialized = true
                    // first access sets up the container
                    AppContainer.appInfoProvider
                }
                val c = activity.applicationContext
                AppInitializer.initialize(c)
                PlatformHelper.initPlatform(activity)
                PlatformHelper.checkAppUpdate(activity, activity.sharedPrefs)
                activity.completeOnboarding()
                // Data load starts only when a route is waiting.
                if (activity.pendingRoute != null) {
                    activity.startDataLoad()
                    activity.proceedWhenReady()
                }
            }
            else -> (owner.activity as? CalveraNavigation)?.let { (it as CalveraMainActivity).finish() }
        }
    }
}
