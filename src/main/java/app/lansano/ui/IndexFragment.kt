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
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeMode
import app.calvera.theme.ThemeProvider
import com.zalleren.android.ui.lansano.LansanoMainActivity

class IndexFragment : Fragment(), MarkerInterface {

    companion object {
        /**
         * The URL travels in the arguments Bundle, which the system restores when it recreates the
         * fragment.
         */
        fun newInstance(indexUrl: String): IndexFragment = IndexFragment().apply {
            arguments = Bundle().apply { putString("index_url", indexUrl) }
        }
    }

    /**
     * Lazy because arguments can only be read once the fragment exists. requireArguments throws if
     * no arguments were set, and the value is null when the key is absent.
     */
    val indexUrl by lazy { requireArguments().getString("index_url") }

    @Composable
    fun Screen() {
        val host = LocalHost.current
        val context = LocalContext.current
        val colors = ThemeProvider.LocalThemeColors.current
        val title = remember { mutableStateOf("") }
        val loaded = remember { mutableStateOf(false) }
        val webView = remember { mutableStateOf<WebView?>(null) }
        val themeMode = AppSettings.lightDarkMode.collectAsState()
        // Recomputed on each recomposition. SYSTEM tests only the night bits of the current
        // configuration's uiMode.
        val isDark = when (themeMode.value) {
            ThemeMode.SYSTEM -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            ThemeMode.LIGHT -> false
            ThemeMode.DARK -> true
        }

        Column(Modifier.fillMaxSize().background(colors.background)) {
            Surface(Modifier.fillMaxWidth(), color = colors.background, shadowElevation = 4.dp) {
                IndexTopBar(host, colors.contentColor, webView, colors, title)
            }
            Box(Modifier.fillMaxSize().background(colors.background).navigationBarsPadding().padding(0.dp)) {
                // factory runs once, when the view is first created. update runs again on
                // recomposition, so changes to isDark reach the existing WebView without
                // recreating it.
                AndroidView(
                    factory = { ctx -> createIndexWebView(ctx, indexUrl, webView, themeMode, isDark, title, loaded) },
                    modifier = Modifier.fillMaxSize(),
                    update = { view -> updateIndexWebView(view, isDark, themeMode) },
                )
                // Loading overlay until the page reports it has finished
                if (!loaded.value) {
                    // Declared after the AndroidView in the same Box, so it is drawn on top and
                    // hides the page until loaded becomes true.
                    Box(Modifier.fillMaxSize().background(colors.background), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(Modifier.size(48.dp), color = colors.progressColor)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws ClassCastException if this fragment is attached to any other activity.
        val activity = requireActivity() as LansanoMainActivity
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { PageContainer(activity) { Screen() } }
        }
    }
}
