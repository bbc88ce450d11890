package app.calvera.ui

/** A fragment that re-applies its theme when the activity's configuration changes. */
interface ThemeAware {
    fun applyTheme()
}
