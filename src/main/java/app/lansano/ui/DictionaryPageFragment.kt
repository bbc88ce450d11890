/*
 * Shows a dictionary page inside a fragment. onCreateView builds a ComposeView whose composition
 * is disposed when the view tree's lifecycle is destroyed, and sets themed content that runs
 * Screen through ShowContent. Screen reads the host, context and theme colors from composition
 * locals and collects page entries and font size from AppSettings. It then lays out a raised
 * header above a lazy grid of entries.
 */
package app.lansano.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeProvider
import app.ui.AppUi
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Hosts the Compose dictionary page in a fragment, inside the app theme.
 */
class DictionaryPageFragment : Fragment(), MarkerInterface {

    companion object

    @Composable
    fun Screen() {
        val host = LocalHost.current
        val context = LocalContext.current
        val colors = ThemeProvider.LocalThemeColors.current
        // The State itself, not its value, is handed to dictionaryEntries.
        val entries = AppSettings.pageEntries.collectAsState()
        // Reading .value here makes Screen recompose on each font size change, and the new size
        // then re-keys the remembered fontScale below.
        val fontSize = AppSettings.fontSize.collectAsState().value
        // The scale is re-read from the settings whenever the font size changes
        val fontScale = remember(fontSize) { AppSettings.fontScale }

        Column(Modifier.fillMaxSize().background(colors.background)) {
            Surface(Modifier.fillMaxWidth(), color = colors.surface, shadowElevation = 4.dp) {
                ScreenContent(host, fontScale, colors.textColor, colors)
            }
            // Columns come from DictionaryGridCells, with 12 dp gaps both ways and 16 dp padding
            // applied inside the navigation bar inset.
            LazyVerticalGrid(
                columns = DictionaryGridCells(),
                modifier = Modifier.fillMaxSize().background(colors.background).navigationBarsPadding().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                dictionaryEntries(context, fontScale, entries)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast throws ClassCastException if the hosting activity is not a LansanoMainActivity.
        val activity = requireActivity() as LansanoMainActivity
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppUi.AppTheme { ShowContent(activity, this@DictionaryPageFragment) { Screen() } } }
        }
    }
}
