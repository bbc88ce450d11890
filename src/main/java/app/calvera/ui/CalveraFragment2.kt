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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.zalleren.android.ui.calvera.CalveraMainActivity

class CalveraFragment2 : BaseFragment(), UiMarker {

    val viewModel = lazy(LazyAction(4, this))

    @Composable
    fun RenderContent() {
        val secVm = LocalSecondary.current
        val context = LocalContext.current
        val themeColors = themeLocal.current

        // 本地搜索状态
        val searchQuery = remember { mutableStateOf("") }
        val isLoading = remember { mutableStateOf(false) }
        // Held in state so the search surface, which gets the same holder, can reach the WebView
        // built by the factory; it stays null until the factory has run.
        val webView = remember { mutableStateOf<WebView?>(null) }

        // 使用设置的 Flow 状态
        val settings = AppSettings.lightDarkMode.collectAsState()

        // Ordinal 0 follows the system night flag, 1 forces light, 2 forces dark; any further enum
        // constant throws here until it gets a branch.
        val dark = when (settings.value.ordinal) {
            0 -> (context.resources.configuration.uiMode and  // 跟随系统
                    Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            1 -> false   // 亮色模式

            2 -> true    // 暗色模式
            else -> throw NoWhenBranchMatchedException()
        }

        // 从主题系统获取颜色
        val backgroundColor = themeColors.background
        val textColor = themeColors.text
        val accentColor = themeColors.accent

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
                    // AndroidView calls the factory only when it first creates the view, so a
                    // later theme change has to reach the existing WebView through the update
                    // callback.
                    WebViewFactory(this@CalveraFragment2, webView, settings, dark, searchQuery, isLoading, 1)
                }
                // A new callback instance for a changed dark value makes AndroidView run update
                // again on the existing WebView.
                val update = remember(settings, dark) {
                    ThemeSwitchCallback(dark, settings, 1)
                }
                AndroidView(
                    factory = factory,
                    modifier = Modifier.fillMaxSize(),
                    update = update
                )

                // Loading indicator
                if (!isLoading.value) {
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
        // Throws ClassCastException if this fragment is hosted by any other activity.
        val mainActivity = requireActivity() as CalveraMainActivity
        val composeView = ComposeView(requireContext())
        // The composition is disposed with the view tree's lifecycle, so it is rebuilt along with
        // the fragment's view.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            MainScreen(mainActivity, this@CalveraFragment2)
        }
        return composeView
    }

    companion object
}
