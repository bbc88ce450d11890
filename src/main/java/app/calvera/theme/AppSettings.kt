package app.calvera.theme

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.calvera.AppConfig
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AppSettings {

    // Internal MutableStateFlows for reactivity
    private val lightDarkModeFlow = MutableStateFlow(ThemeMode.SYSTEM)
    /**
     * These defaults apply until loadSettings runs.
     */
    private val fontSizeFlow = MutableStateFlow(ScriptType.MEDIUM)
    private val notShowZhuyinFlow = MutableStateFlow(false)
    private val skinThemeFlow = MutableStateFlow(LangType.CLASSIC)
    private val pageEntriesFlow = MutableStateFlow<List<AppInfo>>(emptyList())

    // Public StateFlows
    val lightDarkMode: StateFlow<ThemeMode> = lightDarkModeFlow.asStateFlow()
    val fontSize: StateFlow<ScriptType> = fontSizeFlow.asStateFlow()
    val notShowZhuyin: StateFlow<Boolean> = notShowZhuyinFlow.asStateFlow()
    val skinTheme: StateFlow<LangType> = skinThemeFlow.asStateFlow()
    /** The dictionaries of the running app's series, for the dictionary switch page. */
    val pageEntries: StateFlow<List<AppInfo>> = pageEntriesFlow.asStateFlow()

    // Get current font scale as Float
    val fontScale: Float get() = fontSizeFlow.value.scale

    /**
     * Load the font web/design/fonts/[path] from assets, falling back to a fixed family on failure
     */
    fun loadFontFamily(context: Context, path: String): FontFamily {
        // The outer catch covers failures outside the per-file attempts. Every failure path falls
        // back to FontFamily.Default.
        try {
            val assetManager = context.assets
            val fontFiles = listOf("web/design/fonts/$path")
            val fontFamilies = mutableListOf<Font>()

            // Only one candidate path exists, and break stops at the first one that opens.
            for (fontFile in fontFiles) {
                try {
                    // Opening the stream checks that the asset exists
                    assetManager.open(fontFile).use {
                        // The Font is built only after the stream opened; use closes the stream
                        // again.
                        fontFamilies.add(Font(fontFile, assetManager, FontWeight.Normal))
                    }
                    break
                } catch (ignore: Exception) { }
            }

            if (fontFamilies.isEmpty()) {
                return FontFamily.Default
            }

            return FontFamily(fontFamilies)
        } catch (ignore: Exception) {
            return FontFamily.Default
        }
    }

    // Get current light/dark mode as Composable state
    @Composable
    fun currentLightDarkMode(): ThemeMode {
        return lightDarkMode.collectAsState().value
    }

    /**
     * Load settings from SharedPreferences and initialize flows
     */
    fun loadSettings(context: Context) {
        val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

        // The elvis only satisfies the nullable return type. The default already covers a missing
        // key.
        val lightDarkModeValue = prefs.getString("light_dark_mode", "SYSTEM") ?: "SYSTEM"
        val fontSizeValue = prefs.getString("font_size", "MEDIUM") ?: "MEDIUM"
        val notShowZhuyinValue = prefs.getBoolean("not_show_zhuyin", false)

        // A stored skin always wins. With no stored skin, language "zht" defaults to SUMMER and
        // any other language to CLASSIC.
        val skinThemeValue = if (AppConfig.getInstance().language == "zht") {
            prefs.getString("skin_theme", LangType.SUMMER.name) ?: LangType.SUMMER.name
        } else {
            prefs.getString("skin_theme", LangType.CLASSIC.name) ?: LangType.CLASSIC.name
        }

        // Update flows - StateFlow.value is thread-safe!
        lightDarkModeFlow.value = ThemeMode.valueOf(lightDarkModeValue)
        fontSizeFlow.value = ScriptType.valueOf(fontSizeValue)
        notShowZhuyinFlow.value = notShowZhuyinValue
        skinThemeFlow.value = LangType.valueOf(skinThemeValue)
        val current = AppContainer.appInfoProvider?.getAppInfo() ?: return
        pageEntriesFlow.value = AppContainer.requireAppManager().apps.filter { it.appType == current.appType }
    }

    /**
     * Save skin theme
     */
    fun setSkinTheme(context: Context, theme: LangType) {
        // The flow is updated before persisting, so collectors see the change at once. apply()
        // writes to disk asynchronously.
        skinThemeFlow.value = theme

        // Save to SharedPreferences
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .edit()
            .putString("skin_theme", theme.name)
            .apply()
    }

    /**
     * Save font size
     */
    fun setFontSize(context: Context, fontSize: ScriptType) {
        // Same order as setSkinTheme: the flow changes first, then the value is saved with
        // apply().
        fontSizeFlow.value = fontSize

        // Save to SharedPreferences
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
            .edit()
            .putString("font_size", fontSize.name)
            .apply()
    }
}
