package app.lansano.ui

import app.channel.ChannelResolver
import app.calvera.model.Article
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeMode
import app.calvera.theme.ThemeProvider.LocalThemeColors
import app.ui.AppUi
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import com.zalleren.android.ui.lansano.LansanoMainActivity

class AboutFragment : Fragment(), MarkerInterface {
    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // This is a hard cast: hosting this fragment in any other activity throws
        // ClassCastException.
        val activity = requireActivity() as LansanoMainActivity
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppUi.AppTheme { ShowContent(activity, this@AboutFragment) { AboutContent() } } }
        }
    }

    companion object

    // Outside the google channel the mainland about page is used when it is bundled.
    @Composable
    fun AboutContent() {
        var assetName = "lansano-about-dalu.html"
        val theme = LocalThemeColors.current
        val bridge = LocalHost.current
        val context = LocalContext.current
        // The channel is resolved once and cached.
        val channel = remember { ChannelResolver.getChannel(context) }
        val isGoogle = channel == "google"
        var pageName = "lansano-about.html"
        // On the google channel the page is always lansano-about.html.
        if (!isGoogle) {
            try {
                // If listing the web assets throws, pageName keeps lansano-about.html. If the
                // listing succeeds but lacks the mainland page, the default is used too.
                val files = context.assets.list("web")
                if (files == null || "lansano-about-dalu.html" !in files) {
                    assetName = "lansano-about.html"
                }
                pageName = assetName
            } catch (e: Exception) {
            }
        }
        // The article is created once from the pageName of the first composition. A later
        // channel or asset change does not replace it.
        val article = remember { Article(url = pageName) }
        // Both holders are shared by the top bar and the embedded view, so the two see the same
        // web view and page title.
        val linkedWebView = remember { mutableStateOf<WebView?>(null) }
        val title = remember { mutableStateOf("") }
        val loaded = remember { mutableStateOf(false) }
        val themeMode = AppSettings.lightDarkMode.collectAsState()
        Column(Modifier.fillMaxSize().background(theme.background, RectangleShape)) {
            // The top bar spans the full width and draws with the theme's bar colors.
            Surface(Modifier.fillMaxWidth(), color = theme.barColor, shadowElevation = 4.dp) {
                IndexTopBar(bridge, theme.textPrimary, linkedWebView, theme, title)
            }
            AndroidView(
                factory = { ctx -> createIndexWebView(ctx, article.url, linkedWebView, themeMode, themeMode.value == ThemeMode.DARK, title, loaded) },
                modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            )
        }
    }
}
