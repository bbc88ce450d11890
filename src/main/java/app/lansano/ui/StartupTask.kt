package app.lansano.ui

import app.calvera.AppContainer
import com.zalleren.android.ui.lansano.LansanoMainActivity
import flows.StateCollector

/**
 * Coroutine body launched by LansanoMainActivity.
 *
 * Mode 0 initializes the app container with the application context;
 * any other mode collects the container's shared flow for the activity.
 */
class StartupTask(private val activity: LansanoMainActivity, private val mode: Int) {

    suspend fun run() {
        when (mode) {
            0 -> {
                AppContainer.initialize(activity.applicationContext)
            }
            else -> {
                // collect suspends while the flow emits. run returns only when collection ends or
                // the coroutine is cancelled.
                AppContainer.containerState.collect(StateCollector(2, activity))
            }
        }
    }
}
