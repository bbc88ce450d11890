package app.calvera

/**
 * The running edition's settings, read from its catalogue entry (AppInfoProvider).
 */
object AppConfig {
    fun getInstance(): AppConfig = this

    /** "zht" or "zhs", the running edition's languageEdition. */
    val language: String
        get() = AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
}
