package theme

/** A screen that redraws itself when the system light/dark mode changes. */
interface ThemeChangeListener {
    fun onThemeChanged()
}
