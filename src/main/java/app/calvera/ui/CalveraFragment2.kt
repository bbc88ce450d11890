/*
 * Shows one web page in a fragment: a top bar with a back button and a one-line title, and below
 * it a WebView with a spinner overlay. onCreateView wraps RenderContent in a ComposeView under the
 * app theme and CalveraLocals. RenderContent keeps three remembered holders (the query text, a
 * loading flag and the WebView) and hands the same objects to both the bar and createIndexWebView,
 * so the bar reads the holders the page code receives. The page address comes from the fragment's
 * "index_url" argument.
 */
package app.calvera.ui

import android.content.res.Configuration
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
import app.lansano.ui.createIndexWebView
import app.lansano.ui.updateIndexWebView
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeColors
import app.calvera.theme.ThemeProvider
import app.ui.AppUi
import com.zalleren.android.ui.calvera.CalveraMainActivity

/**
 * Needs a CalveraMainActivity host, because onCreateView casts requireActivity() to that type and
 * throws a ClassCastException for any other activity.
 */
class CalveraFragment2 : BaseFragment(), UiMarker {

    /**
     * A Lazy holder, not a delegate: the argument is read on the first .value access, inside the
     * WebView factory, and becomes an empty string when there are no arguments or no such key.
     */
    val viewModel = lazy { arguments?.getString("index_url") ?: "" }

    @Composable
    fun RenderContent() {
        // Read from the locals set up around RenderContent and passed to the bar as its navigator,
        // for back presses the page cannot handle.
        val secVm = CalveraLocals.LocalSecondary.current
        val context = LocalContext.current
        val themeColors = ThemeProvider.LocalThemeColors.current

        // 本地搜索状态
        val searchQuery = remember { mutableStateOf("") }
        val isLoading = remember { mutableStateOf(false) }
        // Starts null; while it is null, the bar's back button goes straight to the navigator.
        val webView = remember { mutableStateOf<WebView?>(null) }

        // 使用设置的 Flow 状态
        val settings = AppSettings.lightDarkMode.collectAsState()

        // Maps the setting's ordinal. 0 tests the night bits of uiMode, so a uiMode with
        // UI_MODE_NIGHT_YES gives true; 1 forces light and 2 forces dark. Any other ordinal
        // throws, so a new mode needs its own branch here.
        val dark = when (settings.value.ordinal) {
            0 -> (context.resources.configuration.uiMode and  // 跟随系统
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            1 -> false   // 亮色模式

            2 -> true    // 暗色模式
            else -> throw NoWhenBranchMatchedException()
        }

        // 从主题系统获取颜色
        val backgroundColor = themeColors.background
        val textColor = themeColors.textPrimary
        val accentColor = themeColors.accent

        // The bar shares the page background and casts a 4 dp shadow over it. searchQuery is
        // passed as the bar's title, so the bar shows that state's current text.
        Column(
            modifier = Modifier.fillMaxSize().background(backgroundColor)
        ) {
            // 搜索区域
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = backgroundColor,
                shadowElevation = 4.dp,
                content = CalveraFragment2ContentFactory(
                    secVm,
                    accentColor,
                    webView,
                    themeColors,
                    searchQuery,
                    2
                )
            )

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(backgroundColor)
                    .navigationBarsPadding()
                    .padding(0.dp)
            ) {
                // Main content - WebView
                val factory = remember(settings, this@CalveraFragment2, dark) {
                    { ctx: android.content.Context -> createIndexWebView(ctx, viewModel.value, webView, settings, dark, searchQuery, isLoading) }
                }
                // Both lambdas are remembered, so new ones are made only when their keys change.
                // AndroidView calls the factory once, when it creates the view. Update runs after
                // creation and again on recomposition, applying dark and settings to the existing
                // WebView.
                val update = remember(settings, dark) {
                    { view: WebView -> updateIndexWebView(view, dark, settings) }
                }
                AndroidView(
                    factory = factory,
                    modifier = Modifier.fillMaxSize(),
                    update = update
                )

                // Loading indicator
                if (!isLoading.value) {
                    // Drawn after AndroidView in the same Box, so this opaque layer covers the
                    // page and centres a 48 dp spinner in the text colour.
                    Box(
                        modifier = Modifier.fillMaxSize().background(backgroundColor),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(48.dp),
                            color = textColor
                        )
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val mainActivity = requireActivity() as CalveraMainActivity
        val composeView = ComposeView(requireContext())
        // Ties disposal of the composition to the view tree's lifecycle owner being destroyed, so
        // the content does not outlive the fragment's view.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            AppUi.AppTheme {
                CalveraLocals.ProvideLocals(mainActivity, this@CalveraFragment2) { RenderContent() }
            }
        }
        return composeView
    }

    companion object {
        fun newInstance(url: String): CalveraFragment2 = IndexFragments.newInstance(url)
    }
}

/** Bar over the page: back (inside the page first), then the page title. */
fun CalveraFragment2ContentFactory(
    navigator: NavigationListener?,
    tint: Color,
    webView: MutableState<WebView?>,
    colors: ThemeColors,
    title: MutableState<String>,
    kind: Int,
): @Composable () -> Unit = {
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // Goes back inside the page first when the page has history. goBack returns Unit, which is
        // non-null, so the elvis falls through to navigator?.onBack() only when no WebView is set
        // or it cannot go back. With a null navigator, that case does nothing.
        IconButton(onClick = { webView.value?.takeIf { it.canGoBack() }?.goBack() ?: navigator?.onBack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = tint)
        }
        Text(title.value, color = colors.textPrimary, fontSize = 18.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
