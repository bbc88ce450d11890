/*
 * Shows the home screen as a Compose lazy list and ties counters, dirty flags and a voice session
 * to fragment lifecycle events. onCreate registers fragment-result listeners that bump version
 * counters. onCreateView collects the app container state, provides a navigator, and lets
 * CalveraHomeContent build the list through LazyListBuilder. When the fragment is shown again, a
 * delayed refresh consumes the dirty flags. Hiding the fragment, destroying its view or destroying
 * the fragment stops any voice session.
 */
package app.calvera.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.channel.ChannelResolver
import app.ui.AppComposables
import app.ui.AppUi
import app.calvera.AppConfig
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.voice.VoiceSessionController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CalveraHomeFragment2 : BaseFragment() {
    companion object

    /**
     * The counters are Compose state, so composables that read one recompose when it is
     * incremented, for example from 3 to 4 after a favourite result arrives.
     */
    val favoriteVersion = mutableStateOf(0)
    val historyVersion = mutableStateOf(0)
    val listVersion = mutableStateOf(0)
    val contentVersion = mutableStateOf(0)
    /**
     * scheduleRefresh reads and clears both flags; when both are false it schedules nothing.
     */
    var favoriteDirty = false
    var historyDirty = false
    /**
     * Nullable, and every call uses ?., so stop and settings calls do nothing until a controller
     * is assigned.
     */
    var voiceController: VoiceSessionController? = null

    override fun onHiddenChanged(hidden: Boolean) {
        // Hiding stops the voice session with true; becoming visible asks for a refresh after 200
        // ms.
        if (hidden) voiceController?.stopSession(true) else scheduleRefresh(200)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        voiceController?.stopSession(true)
        super.onDestroyView()
    }

    @Composable
    fun CalveraHomeContent(containerState: LoadState) {
        val language = AppConfig.getInstance().language
        val ctx = LocalContext.current
        val channel = remember { ChannelResolver.getChannel(ctx) }
        // Keyed only on language, because the channel is remembered once. Only language "zht" on
        // the "google" channel gets the first host; every other pair, such as "zht" on another
        // channel, gets the second.
        val siteHost = remember(language) {
            if (language == "zht" && channel == "google")
                "https://www.mirror-site.example"
            else
                "https://www.main-site.example"
        }
        val configuration = LocalConfiguration.current
        // A width of 600 dp or more counts as a tablet, so 599 dp gets the phone layout.
        val isTablet = configuration.screenWidthDp >= 600
        val listState = rememberLazyListState()
        Box(Modifier.fillMaxSize()) {
            AppComposables.HomeBackground(Modifier.fillMaxSize())
            // The builder is rebuilt when any key changes, including a new Configuration object
            // after a rotation.
            val content = remember(isTablet, configuration, this@CalveraHomeFragment2, containerState, siteHost) {
                LazyListBuilder(isTablet, configuration, this@CalveraHomeFragment2, containerState, siteHost)
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize().statusBarsPadding(),
                state = listState,
                contentPadding = PaddingValues(0.dp),
                content = { content(this) }
            )
        }
    }

    /**
     * Both flags are copied before they are cleared, so the coroutine uses this call's values. For
     * example, with favoriteDirty true and historyDirty false, both flags become false and
     * DelayedCounterUpdate receives true for favourites and false for history.
     */
    fun scheduleRefresh(delayMs: Long) {
        val refreshFavorites = favoriteDirty
        val refreshHistory = historyDirty
        if (!refreshFavorites && !refreshHistory) return
        favoriteDirty = false
        historyDirty = false
        // The job runs in the fragment's lifecycleScope, so it is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            DelayedCounterUpdate(delayMs, refreshFavorites, this@CalveraHomeFragment2, refreshHistory)(this)
        }
    }

    override fun refreshData() {
        // Runs on the main dispatcher and does nothing while no voice controller is set.
        lifecycleScope.launch(Dispatchers.Main) {
            voiceController?.onSettingsReturned()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle. Each result under the key increments its counter, and
        // the result bundle is ignored.
        parentFragmentManager.setFragmentResultListener(
            "calvera_home_favorite_dirty",
            this
        ) { _, _ -> favoriteVersion.value++ }

        parentFragmentManager.setFragmentResultListener(
            "calvera_home_history_dirty",
            this
        ) { _, _ -> historyVersion.value++ }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val cv = ComposeView(requireContext())
        cv.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        cv.setContent {
            AppUi.AppTheme {
                // collectAsState recomposes the content whenever the container state flow emits.
                val state = AppContainer.containerState.collectAsState()
                // The navigator is created on the first pass and reused afterwards.
                val navigator = remember { CalveraNavigator(this@CalveraHomeFragment2) }
                CompositionLocalProvider(CalveraLocals.LocalNavigator provides navigator) {
                    CalveraHomeContent(state.value)
                }
            }
        }
        return cv
    }

    override fun onDestroy() {
        // The session is stopped again here and the reference dropped, so later lifecycle
        // callbacks find null.
        voiceController?.stopSession(true)
        voiceController = null
        super.onDestroy()
    }
}
