package platform

/** Set once the platform hooks have run for this process. */
object PlatformState {
    @Volatile
    var initialized = false
}
