/*
 * Hosts a Compose store screen inside a fragment and lists other apps the user can get, filtered
 * by the current app, the distribution channel and what is already installed. onCreateView builds
 * a ComposeView that wraps renderContent in the app theme and CalveraLocals. renderContent reads
 * the settings flows, theme colors and task store, then hands everything to CalveraResultsContent
 * for the list body. The purchased key passed to that list is looked up again when the screen
 * resumes, when a fragment result arrives on the purchase-update key, and when the store emits a
 * purchase update.
 */
package app.calvera.ui

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.zalleren.android.ui.calvera.CalveraMainActivity
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.TimeZone
import app.iap.IapManager
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeProvider
import app.calvera.AppContainer
import app.channel.ChannelResolver
import app.ui.AppUi

class CalveraStoreFragment : BaseFragment(), UiMarker {

    companion object

    /**
     * Counter incremented by the fragment result listener registered in onCreate; renderContent
     * uses its value only as a key that restarts the purchased-key lookup.
     */
    val purchaseState = MutableStateFlow(0)

    @Composable
    fun renderContent() {
        val parentNavigator = CalveraLocals.LocalSecondary.current
        val context = LocalContext.current
        val themeColors = ThemeProvider.LocalThemeColors.current

        AppSettings.lightDarkMode.collectAsState()
        val appFontSize = AppSettings.fontSize.collectAsState()
        val skinTheme = AppSettings.skinTheme.collectAsState()
        AppSettings.notShowZhuyin.collectAsState()

        val typeScale = appFontSize.value
        // Keyed on the font-size value, so a new derived state is created when that setting
        // changes, but the derived value is fixed at 1f and contentScale stays 1 whatever the font
        // size.
        val contentScaleState = remember(typeScale) { derivedStateOf { 1f } }
        val contentScale by contentScaleState

        // The languageEdition of this app info picks the download page, and its id, type, level
        // and upgrade target drive the app filter below.
        val currentApp = AppContainer.requireAppInfoProvider().getAppInfo()
        // Taiwan region probe; the outcome is discarded.
        try {
            val locale = resources.configuration.locales[0]
            if (!locale.country.equals("TW", ignoreCase = true)) {
                val systemService = this@CalveraStoreFragment.context?.getSystemService(Context.TELEPHONY_SERVICE)
                val manager = systemService as? TelephonyManager
                val simCountryIso = manager?.simCountryIso
                if (simCountryIso == null || simCountryIso.isBlank() || !simCountryIso.equals("TW", ignoreCase = true)) {
                    val networkCountryIso = manager?.networkCountryIso
                    if (networkCountryIso == null || networkCountryIso.isBlank() ||
                        !networkCountryIso.equals("TW", ignoreCase = true)
                    ) {
                        TimeZone.getDefault().id.equals("Asia/Taipei", ignoreCase = true)
                    }
                }
            }
        } catch (e: Exception) {
        }

        // The mirror page is chosen only when both hold: a zht build on the "google" channel gets
        // it, while a zht build on any other channel, or a non-zht build on "google", gets the
        // main page.
        val isZht = currentApp.languageEdition == "zht"
        val channel = ChannelResolver.getChannel(context)
        val downloadPageUrl = when {
            isZht && channel == "google" -> "https://www.mirror-site.example/download"
            else -> "https://www.main-site.example/download"
        }

        // remember keeps one task store across recompositions, and its pendingProductKey is the
        // input to every purchasedKey lookup below.
        val store = remember { AppContainer.requireTaskStore() }
        // Looked up once at first composition, so the first frame already shows the current
        // purchase state before any effect runs.
        var activeAppKey by remember { mutableStateOf(IapManager.purchasedKey(store.pendingProductKey)) }
        // Carries no data; it is incremented on every ON_RESUME only so that the lookup effect
        // reruns.
        var catalogTick by remember { mutableStateOf(0) }

        val purchaseCount by purchaseState.collectAsState()
        // Holds 0L until the store's flow emits, and each emission changes the key and triggers a
        // fresh lookup.
        val purchaseUpdate by store.purchaseUpdates.collectAsState(0L)
        var showModal by remember { mutableStateOf(false) }

        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on lifecycleOwner, so if the owner changes, the old observer is removed before a
        // new one is added; onDispose keeps the observer from outliving the composition.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    catalogTick++
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }
        // Restarts when any of the three keys changes, so returning to the screen, a purchase
        // result from another fragment or a store update each re-read the key.
        LaunchedEffect(catalogTick, purchaseCount, purchaseUpdate) {
            activeAppKey = IapManager.purchasedKey(store.pendingProductKey)
        }

        // Other apps offered in the store.
        val appCategories = remember {
            // remember with no keys builds this list once for the life of the composable, with the
            // channel captured at first composition, so an app installed while the screen is shown
            // stays listed until the composable is recreated.
            AppContainer.requireAppManager().apps
                .filter { candidate ->
                    val current = AppContainer.requireAppInfoProvider().getAppInfo()
                    val script = current.languageEdition
                    val id = candidate.id
                    val level = candidate.appLevel
                    val candidateScript = candidate.languageEdition
                    // A candidate is kept only if every condition holds: it is not the current
                    // app, its upgrade target or a fixed excluded id. On "google", a zht app sees
                    // only zht candidates and one id is hidden; off "google", another id and all
                    // level-9 apps are hidden. A same-type, same-script candidate needs a level at
                    // least the current one, e.g. level 2 under a level-3 app is dropped, and
                    // installed packages are skipped.
                    id != current.id && id != "CalveraStoryZht" && id != "HistoryEventsZht" &&
                        (channel != "google" || script != "zht" || candidateScript == "zht") &&
                        current.upgradeTargetId != id &&
                        (channel != "google" || id != "CalveraZhtStandard") &&
                        (channel == "google" || id != "CalveraZhtPro") &&
                        (channel == "google" || level != 9) &&
                        id != "LansanoZhsPro" &&
                        (current.appType != candidate.appType || script != candidateScript || current.appLevel <= level) &&
                        !AppContainer.requireAppManager().isAppInstalled(candidate.packageName)
                }
        }

        Column(Modifier.fillMaxSize().statusBarsPadding()) {
            Surface(Modifier.fillMaxWidth(), color = themeColors.surface, shadowElevation = 4.dp) {
                StoreHeader(parentNavigator, themeColors.textPrimary, themeColors, contentScale)
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize().background(themeColors.background),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                content = CalveraResultsContent(
                    appCategories,
                    themeColors.surface,
                    themeColors.textSecondary,
                    contentScaleState,
                    parentNavigator,
                    themeColors.accentColor,
                    skinTheme,
                    context,
                    themeColors.textPrimary,
                    themeColors.divider,
                    appFontSize,
                    themeColors,
                    activeAppKey,
                    { showModal = true },
                    themeColors.accent,
                    downloadPageUrl,
                    channel,
                )
            )
            // The list opens the dialog through its showModal callback, and dismissing it clears
            // the flag.
            if (showModal) {
                StoreDownloadDialog(downloadPageUrl, onDismiss = { showModal = false })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so results are delivered only while it
        // is started; each result on this key increments purchaseState and reruns the lookup.
        parentFragmentManager.setFragmentResultListener("calvera_purchase_update", this) { _, _ -> purchaseState.value++ }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The cast throws if another activity hosts this fragment, and ProvideLocals needs this
        // exact activity type.
        val activity = requireActivity() as CalveraMainActivity
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, so it is torn
            // down when that view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // renderContent reads CalveraLocals, so it runs inside ProvideLocals.
                AppUi.AppTheme {
                    CalveraLocals.ProvideLocals(activity, this@CalveraStoreFragment) { renderContent() }
                }
            }
        }
    }
}
