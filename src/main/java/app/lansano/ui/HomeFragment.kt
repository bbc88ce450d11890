/*
 * Hosts the Compose home screen and refreshes it through integer tick states that composables
 * read, so bumping one recomposes or restarts whatever depends on it. Resume bumps refreshTick, a
 * key of the LaunchedEffect that runs the load action in HomeContent, and purchase updates from
 * the task store are another key. scheduleRefresh consumes the three dirty flags and bumps the
 * matching ticks. Hiding, stopping and destroying each stop the voice session.
 */
package app.lansano.ui

import app.channel.ChannelResolver
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeProvider
import app.calvera.ui.SuspendLoadAction
import app.consent.ui.ConsentListener
import app.ui.AppUi
import app.voice.VoiceSessionController
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import theme.TextLocals

class HomeFragment : Fragment(), ConsentListener {
    /**
     * Each tick grows by one in the code here; only its change matters, as a recomposition or
     * effect key.
     */
    val historyTick: MutableState<Int> = mutableStateOf(0)
    val favoriteTick: MutableState<Int> = mutableStateOf(0)
    val purchaseTick: MutableState<Int> = mutableStateOf(0)
    val homeTick: MutableState<Int> = mutableStateOf(0)
    val refreshTick: MutableState<Int> = mutableStateOf(0)
    /**
     * scheduleRefresh reads and clears all three flags; onResume leaves them as they are.
     */
    var favoriteDirty = false
    var historyDirty = false
    var purchaseDirty = false
    /**
     * Its session is stopped on hide, stop and destroy; onDestroy also drops the reference.
     */
    var voiceController: VoiceSessionController? = null

    /**
     * Showing again applies pending dirty flags after 200 ms; with no flag set, scheduleRefresh
     * returns without launching anything.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            voiceController?.stopSession(true)
        } else {
            scheduleRefresh(delayMs = 200)
        }
    }

    override fun onResume() {
        super.onResume()
        // A new refreshTick value changes a LaunchedEffect key in HomeContent, so every resume
        // reruns the load action.
        lifecycleScope.launch {
            refreshTick.value = refreshTick.value + 1
        }
    }

    override fun onConsentChanged() {
        lifecycleScope.launch(Dispatchers.Main) {
            homeTick.value = homeTick.value + 1
        }
    }

    override fun onStop() {
        voiceController?.stopSession(true)
        super.onStop()
    }

    override fun onDestroy() {
        voiceController?.stopSession(true)
        voiceController = null
        super.onDestroy()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // With this fragment as lifecycle owner, results arrive only while it is at least started,
        // and the listeners are removed when it is destroyed. Each key gets its own
        // HomeResultListener, told apart by the number passed.
        parentFragmentManager
            .setFragmentResultListener("lansano_home_favorite_dirty", this, HomeResultListener(this, 0))
        parentFragmentManager
            .setFragmentResultListener("lansano_home_history_dirty", this, HomeResultListener(this, 1))
        parentFragmentManager
            .setFragmentResultListener("lansano_home_purchase_updated", this, HomeResultListener(this, 2))
    }

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Hiding the fragment leaves the view attached, so the composition and its remembered
            // state survive hide and show.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool)
            setContent {
                // homeTick is read once per run, so a consent change recomposes the whole screen.
                homeTick.value
                AppUi.AppTheme {
                    val fontScale = AppSettings.fontSize.collectAsState().value.scale
                    val state = AppContainer.containerState.collectAsState()
                    val navigator = remember { HomeNavigator2(this@HomeFragment) }
                    CompositionLocalProvider(
                        CompositionLocals.defaultProvider provides navigator,
                        TextLocals.fontScale provides fontScale,
                    ) {
                        HomeContent(state.value)
                    }
                }
            }
        }
    }

    // Home screen: a full-size box holding the lazy list of home sections.
    @Composable
    fun HomeContent(containerState: LoadState) {
        val zero = 0L
        val context = LocalContext.current
        // A changed container state also re-reads the purchase manager from AppContainer.
        val purchaseManager = remember(containerState) { AppContainer.taskStore }
        val showFlag = remember { mutableStateOf(true) }
        // The channel is resolved once and kept for as long as this composition lives.
        val channel = remember { ChannelResolver.getChannel(context) }
        // Read on each recomposition, not remembered; an instance that compares unequal to the
        // last one rebuilds the list content below.
        val appInfo = AppContainer.requireAppInfoProvider().getAppInfo()
        val edition = appInfo.languageEdition
        // Keyed on the edition only, since the channel is fixed. Edition zht on the google channel
        // picks the mirror origin; zht elsewhere, or any other edition, picks the main one.
        val webOrigin = remember(edition) {
            if (appInfo.languageEdition == "zht" && channel == "google") {
                "https://www.dict-mirror.example"
            } else {
                "https://www.dict.example"
            }
        }
        // Fallback when the task store is null, so collectAsState always has a flow; it stays at
        // zero.
        val localUpdates = remember { MutableStateFlow(zero) }
        val updates: StateFlow<Long> = purchaseManager?.purchaseUpdates ?: localUpdates
        val purchaseUpdate = updates.collectAsState(zero)
        val refreshCount = refreshTick.value
        val updatedAt = purchaseUpdate.value
        val loadAction = remember(purchaseManager) { SuspendLoadAction(purchaseManager, showFlag, 1) }
        // Any key change cancels a run still in progress and starts a new one: a resume taking
        // refreshCount from 3 to 4, or a new purchase update time, reloads.
        LaunchedEffect(refreshCount, purchaseManager, updatedAt) { loadAction(this) }
        val configuration = LocalConfiguration.current
        val isWide = configuration.screenWidthDp.toFloat() >= 600f
        val listState = rememberLazyListState()
        // The whole screen takes the skin's background, also behind the header.
        Box(modifier = Modifier.fillMaxSize().background(ThemeProvider.LocalThemeColors.current.background)) {
            // The list content is rebuilt when the container state, the wide flag, the configuration, this
            // fragment, appInfo or the origin changes. It is reused otherwise.
            val listContent = remember(containerState, isWide, configuration, this@HomeFragment, appInfo, webOrigin) {
                HomeListContent(isWide, configuration, this@HomeFragment, containerState, showFlag, appInfo, webOrigin)
            }
            LazyColumn(modifier = Modifier.fillMaxSize(), state = listState, contentPadding = PaddingValues(0.dp), content = listContent)
        }
    }

    // Bumps the counters of the sections marked dirty, after an optional delay.
    fun scheduleRefresh(delayMs: Long) {
        // Example: with favorite and purchase dirty, favoriteTick and refreshTick each grow by one
        // after the delay while historyTick and purchaseTick stay. History dirty bumps both
        // purchaseTick and historyTick.
        val shouldHome = favoriteDirty
        val shouldHistory = historyDirty
        val shouldRandom = purchaseDirty
        if (!shouldHome && !shouldHistory && !shouldRandom) {
            return
        }
        // Cleared before the coroutine starts, so a second call during the delay does not bump the
        // same ticks again; if the scope is cancelled during the delay, those bumps are lost.
        favoriteDirty = false
        historyDirty = false
        purchaseDirty = false
        lifecycleScope.launch {
            if (delayMs > 0) {
                delay(delayMs)
            }
            if (shouldHome) {
                favoriteTick.value = favoriteTick.value + 1
            }
            if (shouldHistory) {
                purchaseTick.value = purchaseTick.value + 1
                historyTick.value = historyTick.value + 1
            }
            if (shouldRandom) {
                refreshTick.value = refreshTick.value + 1
            }
        }
    }

    fun refreshIfResumed() {
        // When hidden or not resumed, the flags stay set and onHiddenChanged(false) applies them
        // later.
        if (!isHidden && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            scheduleRefresh(delayMs = 0)
        }
    }

    companion object
}
