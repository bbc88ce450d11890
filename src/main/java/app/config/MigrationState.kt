package app.config

/** Set in onCreate when the user has agreed; onResume retries the data migration only then. */
object MigrationState {
    @Volatile
    var ready = false
}
