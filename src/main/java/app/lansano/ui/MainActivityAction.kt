/*
 * A callable action, chosen by index, that the consent UI of a ComposeFragment receives. Index 0
 * runs the fragment's onFinished callback if one is set. Index 1 initialises preferences,
 * analytics and platform helpers, checks for an app update and completes onboarding. Any other
 * index finishes the hosting LansanoMainActivity, if there is one.
 */
package app.lansano.ui

import app.calvera.AppContainer
import app.analytics.AnalyticsFlags
import com.zalleren.android.platform.PlatformHelper
import com.zalleren.android.ui.lansano.LansanoMainActivity
import app.config.StartupFlags
import app.prefs.PreferenceStore

class MainActivityAction(private val accIdx: Int, private val f: ComposeFragment) : () -> Unit {
    override fun invoke() {
        when (accIdx) {
            0 -> f.onFinished?.invoke()
            // Does nothing when the fragment is not attached to a LansanoMainActivity.
            1 -> { val a = f.activity as? LansanoMainActivity ?: return
                // one-time initialisation guarded by a static flag
                PreferenceStore.initialize(a, "lansano_preferences"); if (!StartupFlags.initialized) { StartupFlags.initialized = true
                    AppContainer.appInfoProvider }; AnalyticsFlags.prepare(a.applicationContext); PlatformHelper.initPlatform(a)
                PlatformHelper.checkAppUpdate(a, a.sharedPrefs)
                // Route dispatch happens only when a route is pending, and only after the data has
                // been loaded.
                a.completeOnboarding(); a.pendingRoute?.let { a.ensureDataLoaded(); a.scheduleRouteDispatch() }
            }; else -> (f.activity as? LansanoMainActivity)?.finish()
        }
    }
}
