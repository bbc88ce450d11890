/*
 * Builds a Compose screen for a fragment. onCreateView wraps a ComposeView in AppUi.AppTheme and
 * CalveraLocals.ProvideLocals, which puts a CalveraMainNavigator built from the hosting activity
 * and this fragment into LocalSecondary. CalveraContent then reads that navigator back and draws a
 * shadowed header surface through CalveraTitleComposable. Below the header sits a fixed two-column
 * grid whose items come from CalveraGridBuilder. Skin theme and font size are collected from
 * AppSettings flows, so a font size change recomposes the screen and rebuilds the grid content.
 */
package app.calvera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeProvider
import app.ui.AppUi
import com.zalleren.android.ui.calvera.CalveraMainActivity

/**
 * Must be hosted by CalveraMainActivity. onCreateView casts the activity to that type and throws
 * otherwise.
 */
class CalveraFragment : BaseFragment(), UiMarker {
    companion object {

    }

    /**
     * Takes all of its inputs from composition locals and AppSettings rather than parameters, so
     * it only works under the providers set up in onCreateView.
     */
    @Composable
    fun CalveraContent() {
        // This is null unless composed inside CalveraLocals.ProvideLocals, and the top bar
        // receives it as is.
        val host = CalveraLocals.LocalSecondary.current
        val localContext = LocalContext.current
        val themeColors = ThemeProvider.LocalThemeColors.current
        // Kept as the State object rather than its value, and handed to the grid builder in that
        // form.
        val currentType = AppSettings.skinTheme.collectAsState()
        // Reading .value here subscribes this composable to font size changes, and the scale then
        // becomes one of the keys for the grid content below.
        val fontScale = AppSettings.fontSize.collectAsState().value.scale

        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // 顶部栏
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = themeColors.headerBackground,
                shadowElevation = 4.dp
            ) {
                // The cast requires LocalSecondary to hold a CalveraMainNavigator, which
                // ProvideLocals supplies.
                CalveraTitleComposable(host as CalveraMainNavigator, fontScale, themeColors)
            }

            // 网格内容，依赖当前类型、上下文和字号
            val content = remember(currentType, localContext, fontScale) {
                CalveraGridBuilder(0, localContext, fontScale, currentType)
            }
            // Two fixed columns with touch scrolling turned off: the grid shows what fits in the
            // remaining height, and the user cannot scroll it.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize().background(themeColors.contentBackground, RectangleShape)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                userScrollEnabled = false,
                content = content
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        // Resolved before the ComposeView is created, so a wrong host fails as soon as the view is
        // requested.
        val mode1 = requireActivity() as CalveraMainActivity
        return ComposeView(requireContext()).apply {
            // 组合在视图树的生命周期销毁时才释放
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // This wrapper provides the host that CalveraContent reads through LocalSecondary.
                AppUi.AppTheme {
                    CalveraLocals.ProvideLocals(mode1, this@CalveraFragment) {
                        CalveraContent()
                    }
                }
            }
        }
    }

}
