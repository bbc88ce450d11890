/*
 * Initializes AppContainer with the activity's application context; mode 0, mode 1 and every other
 * value run the identical call.
 */
package app.calvera.ui

import com.zalleren.android.ui.calvera.CalveraMainActivity
import app.calvera.AppContainer

/**
 * 成语词典数据初始化任务
 *
 * 异步初始化 AppContainer
 */
class CalveraDataInitTask(private val activity: CalveraMainActivity, private val mode: Int) {
    suspend operator fun invoke() {
        when (mode) {
            0 -> {
                // applicationContext is passed rather than the activity, so the container receives
                // a context that is not the activity object itself.
                val appContext = activity.applicationContext
                AppContainer.initialize(appContext)
            }
            1 -> {
                val appContext = activity.applicationContext
                AppContainer.initialize(appContext)
            }
            else -> {
                val appContext = activity.applicationContext
                AppContainer.initialize(appContext)
            }
        }
    }
}
