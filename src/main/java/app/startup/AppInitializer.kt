package app.startup

import android.content.Context
import app.analytics.AnalyticsFlags
import app.calvera.AppContainer

/** Start-up after the privacy agreement: turns analytics on and sets up the data services of the container. */
object AppInitializer {
    fun initialize(context: Context) {
        AnalyticsFlags.prepare(context.applicationContext)
        AppContainer.initialize(context.applicationContext)
    }
}
