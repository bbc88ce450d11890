/*
 * Shows a bundled HTML page in a WebView inside a fragment, under a top bar with a back button and
 * the page title. newInstance stores the URL in the arguments under "index_url", and indexUrl
 * reads it lazily on first use. Screen keeps the title, the loaded flag and the WebView reference
 * in remembered state. createIndexWebView fills in the WebView reference, and its client sets the
 * title and loaded flag when a page finishes, which titles the bar and hides the loading overlay.
 * Darkness follows AppSettings, or the system night mode when set to SYSTEM, and is reapplied on
 * each update.
 */
package app.lansano.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import android.content.Context
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeColors
import app.calvera.theme.ThemeMode
import app.calvera.theme.ThemeProvider
import app.ui.AppUi
import com.zalleren.android.ui.lansano.LansanoMainActivity

class IndexFragment : Fragment(), MarkerInterface {

    companion object {
        fun newInstance(indexUrl: String): IndexFragment = IndexFragment().apply {
            arguments = Bundle().apply { putString("index_url", indexUrl) }
        }
    }

    /**
     * requireArguments throws if the fragment has no arguments; a missing key gives null, which
     * createIndexWebView turns into an empty path.
     */
    val indexUrl by lazy { requireArguments().getString("index_url") }

    @Composable
    fun Screen() {
        val host = LocalHost.current
        val context = LocalContext.current
        val colors = ThemeProvider.LocalThemeColors.current
        // These states live only as long as this composition, so a recreated view starts with an
        // empty title and loaded set to false.
        val title = remember { mutableStateOf("") }
        val loaded = remember { mutableStateOf(false) }
        val webView = remember { mutableStateOf<WebView?>(null) }
        val themeMode = AppSettings.lightDarkMode.collectAsState()
        val isDark = when (themeMode.value) {
            // Example: under SYSTEM, a configuration whose night bits equal UI_MODE_NIGHT_YES
            // gives isDark = true; any other night value gives false.
            ThemeMode.SYSTEM -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            ThemeMode.LIGHT -> false
            ThemeMode.DARK -> true
        }

        Column(Modifier.fillMaxSize().background(colors.background)) {
            Surface(Modifier.fillMaxWidth(), color = colors.background, shadowElevation = 4.dp) {
                IndexTopBar(host, colors.textPrimary, webView, colors, title)
            }
            Box(Modifier.fillMaxSize().background(colors.background).navigationBarsPadding().padding(0.dp)) {
                // The factory runs once per view, while update runs after it and again on
                // recompositions that change isDark, so a theme switch reaches the existing
                // WebView without reloading the page.
                AndroidView(
                    factory = { ctx -> createIndexWebView(ctx, indexUrl, webView, themeMode, isDark, title, loaded) },
                    modifier = Modifier.fillMaxSize(),
                    update = { view -> updateIndexWebView(view, isDark, themeMode) },
                )
                // Loading overlay until the page reports it has finished
                if (!loaded.value) {
                    // Drawn after the AndroidView in the same Box, so it covers the WebView with
                    // the background color until loaded turns true.
                    Box(Modifier.fillMaxSize().background(colors.background), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(Modifier.size(48.dp), color = colors.primary)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity() as LansanoMainActivity
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppUi.AppTheme { ShowContent(activity, this@IndexFragment) { Screen() } } }
        }
    }
}

/** The bundled page viewer for the callers that name a factory: IndexFragment.newInstance. */
object IndexFragmentFactory {
    @JvmStatic
    fun newInstance(indexUrl: String): IndexFragment = IndexFragment.newInstance(indexUrl)
}

/** Back, then the title of the loaded page. */
@Composable
internal fun IndexTopBar(host: ActivityBridge, tint: Color, webView: MutableState<WebView?>, colors: ThemeColors, title: MutableState<String>) {
    // statusBarsPadding keeps the back button and title clear of the status bar.
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // Back goes back inside the page first, then leaves it.
        IconButton(onClick = { webView.value?.takeIf { it.canGoBack() }?.goBack() ?: host.navigateBack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = tint)
        }
        // Long titles are cut to one line with an ellipsis.
        Text(title.value, color = colors.textPrimary, fontSize = 18.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The WebView of a bundled page: the url is a page under web/ (or a file: URL); the title and the
 * loaded flag follow the page.
 */
internal fun createIndexWebView(
    context: Context,
    url: String?,
    webView: MutableState<WebView?>,
    themeMode: State<ThemeMode>,
    isDark: Boolean,
    title: MutableState<String>,
    loaded: MutableState<Boolean>,
): WebView = WebView(context).also { view ->
    webView.value = view
    view.settings.javaScriptEnabled = true
    view.settings.domStorageEnabled = true
    view.settings.allowFileAccess = true
    // A transparent background lets the Compose background color show through behind the page.
    view.setBackgroundColor(android.graphics.Color.TRANSPARENT)
    view.webViewClient = object : WebViewClient() {
        override fun onPageFinished(page: WebView?, finishedUrl: String?) {
            // The title becomes empty when the page or its title is null. Loaded is never reset to
            // false, so later in-page navigation does not bring the overlay back.
            title.value = page?.title ?: ""
            loaded.value = true
        }
    }
    // Applies the darkening setting before the first load.
    updateIndexWebView(view, isDark, themeMode)
    val target = url ?: ""
    if (target.startsWith("file://")) view.loadUrl(target) else view.loadUrl("file:///android_asset/web/" + target)
}

/** Darkens the page in dark mode (API 33 and up). */
internal fun updateIndexWebView(view: WebView, isDark: Boolean, themeMode: State<ThemeMode>) {
    // isAlgorithmicDarkeningAllowed exists from API 33, so on older versions this does nothing.
    if (android.os.Build.VERSION.SDK_INT >= 33) {
        view.settings.isAlgorithmicDarkeningAllowed = isDark
    }
}
