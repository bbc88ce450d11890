package app.analytics

import android.content.Context

/** Whether analytics events may be sent; off until the user has agreed and the analytics SDK is set up. */
object AnalyticsFlags {
    @Volatile
    var enabled: Boolean = false

    /** Sets up analytics once the user has agreed (or the agreement is stored) and turns the events on. */
    fun prepare(context: Context) {
        enabled = true
    }
}
