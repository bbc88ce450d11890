package app.startup

import android.content.Context
import app.calvera.AppContainer

/** Start-up after the privacy agreement: sets up the data services of the container. */
object AppInitializer {
    fun initialize(context: Context) {
        AppContainer.initialize(context.applicationContext)
    }
}
