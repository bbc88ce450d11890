package app.calvera.ui

import app.calvera.AppContainer
import app.calvera.state.LoadState
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.consent.ui.ConsentCallbacks
import app.ui.AppComposables
import app.calvera.AppConfig
import app.voice.VoiceSessionController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CalveraHomeFragment2 : BaseFragment(), ConsentCallbacks {
    companion object

    val favoriteVersion = mutableStateOf(0)
    val historyVersion = mutableStateOf(0)
    val listVersion = mutableStateOf(0)
    val contentVersion = mutableStateOf(0)
    var favoriteDirty = false
    var historyDirty = false
    var job: VoiceSessionController? = null

    override fun onHiddenChanged(hidden: Boolean) {
        // Hiding pauses the voice session. Showing again only reloads if a dirty flag was set,
        // after a 200 ms delay.
        if (hidden) job?.onPause(true) else scheduleRefresh(200)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The view is going away, so pause the voice session first. onDestroy pauses it again, so a
     * second pause call must be harmless.
     */
    override fun onDestroyView() {
        job?.onPause(true)
        super.onDestroyView()
    }

    @Composable
    fun CalveraHomeContent(filter: LoadState) {
        val language = AppConfig.get().language
        val ctx = LocalContext.current
        val lang = remember { DeviceLanguage.get(ctx) }
        // Recomputed only when the language changes. The device-language check is read once and
        // kept for the life of this composition.
        val siteHost = remember(language) {
            if (language == "zht" && lang == "google")
                "https://www.mirror-site.example"
            else
                "https://www.main-site.example"
        }
        val configuration = LocalConfiguration.current
        // Widths of 600dp or more count as tablet layout.
        val isTablet = configuration.screenWidthDp >= 600
        val listState = rememberLazyListState()
        Box(Modifier.fillMaxSize()) {
            AppComposables.HomeBackground(Modifier.fillMaxSize())
            // The list content lambda is rebuilt only when one of these keys changes. Otherwise
            // the LazyColumn reuses the same content.
            val content = remember(isTablet, configuration, this@CalveraHomeFragment2, filter, siteHost) {
                CalveraHomeListContent(isTablet, configuration, this@CalveraHomeFragment2, filter, siteHost)
            }
            LazyColumn(
                modifier = z.c_2.g(Modifier.fillMaxSize()),
                state = listState,
                contentPadding = PaddingValues(0.dp),
                content = content
            )
        }
    }

    /**
     * The flags are copied and cleared before launching. A second call before the reload runs then
     * finds nothing dirty and starts no extra reload.
     */
    fun scheduleRefresh(delayMs: Long) {
        val refreshFavorites = favoriteDirty
        val refreshHistory = historyDirty
        if (!refreshFavorites && !refreshHistory) return
        favoriteDirty = false
        historyDirty = false
        // Runs in lifecycleScope, so a pending delayed reload is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            reloadAfterDelay(delayMs, refreshFavorites, this@CalveraHomeFragment2, refreshHistory)
        }
    }

    override fun refreshData() {
        lifecycleScope.launch(Dispatchers.Main) {
            job?.onResume()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Child fragments signal changes by result key. Bumping the counter changes a Compose
        // state value, so anything reading it recomposes.
        childFragmentManager.setFragmentResultListener(
            "calvera_home_favorite_dirty",
            this
        ) { _, _ -> favoriteVersion.value++ }

        childFragmentManager.setFragmentResultListener(
            "calvera_home_history_dirty",
            this
        ) { _, _ -> historyVersion.value++ }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val cv = ComposeView(requireContext())
        cv.setViewCompositionStrategy(E0.f1_2.b)
        cv.setContent {
            CalveraHomeContent(
                AppContainer.containerState.value
            )
        }
        return cv
    }

    override fun onDestroy() {
        // Cleared after pausing, so later onHiddenChanged or refreshData calls do nothing through
        // the null-safe calls.
        job?.onPause(true)
        job = null
        super.onDestroy()
    }
}
