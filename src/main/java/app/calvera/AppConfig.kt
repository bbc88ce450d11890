package app.calvera

/**
 * The running edition's settings, read from its catalogue entry (AppInfoProvider).
 */
object AppConfig {
    fun getInstance(): AppConfig = this

    /** "zht" or "zhs", the running edition's languageEdition. */
    val language: String
        get() = AppContainer.requireAppInfoProvider().getAppInfo().languageEdition

    /** A Pro edition (level 9), or a Standard one with the Pro upgrade bought. */
    fun isPremiumUser(): Boolean {
        val store = AppContainer.requireTaskStore()
        return AppContainer.requireAppInfoProvider().getAppInfo().isTopLevel() || store.isProductPurchased(store.getCalveraPackage())
    }
}
