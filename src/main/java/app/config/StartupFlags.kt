package app.config

/** Set once the container has been set up after the first agreement in this process. */
object StartupFlags {
    @Volatile
    var initialized = false
}
