package app.analytics

/** Whether analytics events may be sent; off until the user has agreed and the analytics SDK is set up. */
object AnalyticsFlags {
    @Volatile
    var enabled: Boolean = false
}
