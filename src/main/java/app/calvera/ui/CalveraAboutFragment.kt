/*
 * Shows a bundled HTML page on a themed screen, with a top bar above a full-size WebView.
 * onCreateView builds a ComposeView that wraps AboutContent in the app theme and the Calvera
 * locals, so AboutContent must run inside those providers to read its theme colours and navigator.
 * AboutContent picks the asset file once, and the WebView factory loads that file from the app's
 * "web" asset folder. The `ready` and `failed` states are filled in by the factory and its client
 * and are also handed to the top bar.
 */
package app.calvera.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ViewCompositionStrategy
import android.webkit.WebView
import app.channel.ChannelResolver
import app.ui.AppUi
import com.zalleren.android.ui.calvera.CalveraMainActivity
import app.calvera.theme.ThemeProvider
import app.calvera.model.Article

class CalveraAboutFragment : BaseFragment(), UiMarker {
    companion object

    @Composable
    fun AboutContent() {
        val theme = ThemeProvider.LocalThemeColors.current
        val navigator = CalveraLocals.LocalPrimary.current
        val context = LocalContext.current
        // The channel is read once and remembered, so recompositions do not query it again.
        val deviceLang = remember { ChannelResolver.getChannel(context) }
        val defaultFile = "calvera-about.html"
        val mainlandFile = "calvera-about-dalu.html"

        // The mainland page is used only when it is bundled in the "web" assets
        fun resolveAsset(): String = if (deviceLang == "google") {
            defaultFile
        } else {
            try {
                val fileList = context.getAssets().list("web")
                if (fileList != null && fileList.contains(mainlandFile)) mainlandFile else defaultFile
            } catch (_: Exception) {
                defaultFile
            }
        }

        // resolveAsset runs only on the first composition; later recompositions reuse this Article
        // and its url.
        val pageModel = remember { Article(url = resolveAsset()) }
        // The WebView and the page title go to both the top bar and the WebView factory, so the
        // two share the same state.
        val ready = remember { mutableStateOf<WebView?>(null) }
        val failed = remember { mutableStateOf("") }
        val pageBackground = theme.background
        val barColor = theme.barColor
        val primaryColor = theme.primary
        val textColor = theme.textColor
        Column(Modifier.fillMaxSize().background(pageBackground, RectangleShape)) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = barColor,
                shadowElevation = 4.dp
            ) {
                // The trailing () calls the returned content at once, inside the bar's Surface.
                CalveraFragment2ContentFactory(navigator, textColor, ready, theme, failed, 0)()
            }
            Box(Modifier.fillMaxSize().background(pageBackground, RectangleShape)) {
                // Keyed on pageBackground, so a new factory lambda is made only when that colour
                // changes.
                val factory = remember(pageBackground) {
                    { context: android.content.Context ->
                        WebView(context).apply {
                            // The WebView is published as soon as it is built, before its page has
                            // loaded.
                            ready.value = this
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            settings.allowFileAccess = true
                            setBackgroundColor(pageBackground.toArgb())
                            // The client gets the same `failed` state that the top bar receives.
                            webViewClient = VersionWebViewClient(context, failed, 0)
                            loadUrl("file:///android_asset/web/${pageModel.url}")
                        }
                    }
                }
                AndroidView(factory = factory, modifier = Modifier.fillMaxSize())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The cast is unchecked, so a host other than CalveraMainActivity throws
        // ClassCastException here.
        val activity = (requireActivity() as CalveraMainActivity)
        val cv = ComposeView(requireContext())
        // The composition is disposed when the view tree's lifecycle is destroyed, so it follows
        // the fragment's view lifecycle.
        cv.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        cv.setContent { AppUi.AppTheme { CalveraLocals.ProvideLocals(activity, this) { AboutContent() } } }
        return cv
    }
}
