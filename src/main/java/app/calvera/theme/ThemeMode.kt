package app.calvera.theme

/** Light/dark setting (app_settings light_dark_mode); the ordinals are stored by name. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }
