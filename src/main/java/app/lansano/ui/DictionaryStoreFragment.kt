/*
 * Shows an in-app store as a Compose screen: it lists catalogue entries from the app manager,
 * after filtering them against the running app's info, the install channel and purchases already
 * made. onCreate registers a fragment-result listener that bumps purchaseUpdateCount. onCreateView
 * builds a ComposeView that wraps StoreScreen. StoreScreen watches that counter and its own resume
 * counter, and filters the catalogue again whenever either changes. It then hands the list, theme
 * colours and shared UI flags to MainScreenContent to fill a LazyColumn, and opens an FAQ dialog
 * while its flag is set.
 */
package app.lansano.ui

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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.calvera.AppContainer
import app.ui.AppUi
import com.zalleren.android.ui.lansano.LansanoMainActivity
import java.time.LocalDate
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeProvider
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.channel.ChannelResolver
import dialog.FaqDialogs
import widgets.TopBarContent

class DictionaryStoreFragment : Fragment(), MarkerInterface {

    /**
     * Only its changes matter, not its value: each increment is a new remember key in StoreScreen
     * and forces the catalogue to be filtered again.
     */
    val purchaseUpdateCount: MutableStateFlow<Int> = MutableStateFlow(0)

    companion object {
        @JvmStatic
        fun readFloat(state: State<*>): Float {
            return (state.value as Number).toFloat()
        }
    }

    /**
     * The listener is tied to this fragment's lifecycle, so results reach it only while the
     * fragment is started, and it goes away on destroy; the key string must match the one the
     * sender uses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 收到购买状态更新通知时刷新页面
        parentFragmentManager.setFragmentResultListener("ciyu_purchase_update", this) { _, _ ->
            purchaseUpdateCount.value = purchaseUpdateCount.value + 1
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast fails unless this fragment is hosted by LansanoMainActivity.
        val parent = requireActivity() as LansanoMainActivity
        val content = ComposeView(requireContext())
        // Disposes the composition when the fragment's view lifecycle is destroyed rather than
        // when the view detaches, so state survives detach and reattach within one view lifecycle.
        content.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        content.setContent { AppUi.AppTheme { ShowContent(parent, this) { ScreenContent() } } }
        return content
    }

    @Composable
    fun ScreenContent() {
        // Re-applies the enclosing AppTheme colour scheme unchanged around the store screen.
        MaterialTheme(colorScheme = MaterialTheme.colorScheme) { StoreScreen() }
    }

    @Composable
    fun StoreScreen() {
            val activity = LocalHost.current
            val context: Context = LocalContext.current
            val themeColors = ThemeProvider.LocalThemeColors.current
            val background = themeColors.background
            val surface = themeColors.surface
            val primaryText = themeColors.textPrimary
            val titleText = themeColors.textPrimary
            val secondaryText = themeColors.textSecondary
            val divider = themeColors.divider
            val accent = themeColors.accent
            val settings = AppSettings

            // collectAsState subscribes to each settings flow, so a change to skin, mode, font
            // size or zhuyin display recomposes this screen.
            val skinTheme = AppSettings.skinTheme.collectAsState().value
            val lightDarkMode = AppSettings.lightDarkMode.collectAsState()
            val fontSize = AppSettings.fontSize.collectAsState()
            val notShowZhuyin = AppSettings.notShowZhuyin.collectAsState()

            val lightDarkValue = lightDarkMode.value
            // Keying remember on dark mode and font size creates a fresh derivedStateOf whenever
            // either changes, so fontScale is read again then, even if it is not observable state
            // itself.
            val derivedState = remember(lightDarkValue, fontSize.value) { derivedStateOf { AppSettings.fontScale } }

            val currentFlavor = AppContainer.requireAppInfoProvider().getAppInfo()

            // 检测是否处于台湾地区（检测结果未被使用）
            try {
                val locale = resources.configuration.locales.get(0)
                if (!locale.country.equals("TW")) {
                    val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    val simCountryIso = manager?.simCountryIso
                    if (simCountryIso == null || simCountryIso.isBlank() ||
                        !simCountryIso.equals("TW", ignoreCase = true)
                    ) {
                        val networkCountryIso = manager?.networkCountryIso
                        if (networkCountryIso == null || networkCountryIso.isBlank() ||
                            !networkCountryIso.equals("TW", ignoreCase = true)
                        ) {
                            TimeZone.getDefault().id.equals("Asia/Taipei")
                        }
                    }
                }
            } catch (e: Exception) {
            }

            val channel = ChannelResolver.getChannel(context)
            // The mirror address is used only for edition "zht" on channel "google"; any other
            // pair, such as "zhs" on "google", gets the default address.
            val supportUrl = if (currentFlavor.languageEdition == "zht" && channel == "google") {
                "https://www.download-mirror.example/download"
            } else {
                "https://www.app-site.example/download"
            }

            // Adding an observer to an already resumed lifecycle replays ON_RESUME at once, so
            // this becomes 1 right after the first composition and triggers one extra filter pass;
            // each return to the screen adds one more.
            val resumeCount = remember { mutableStateOf(0) }
            val updateCount = purchaseUpdateCount.collectAsState()
            val lifecycleOwner = LocalLifecycleOwner.current
            // Keyed on the owner, so a new owner gets a fresh observer, and onDispose removes the
            // old one so the lifecycle does not keep this composition alive.
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) resumeCount.value = resumeCount.value + 1
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }
            // These flags are owned here and passed into MainScreenContent, which can change them;
            // showFaqDialog also drives the dialog below.
            val showFaqDialog = remember { mutableStateOf(false) }
            val searchMenuShown = remember { mutableStateOf(false) }
            val searchText = remember { mutableStateOf("") }
            val experimentalRow = remember { mutableStateOf(false) }

            // 页面恢复、购买更新或仓库更新时重新加载数据
            val resumeKey = resumeCount.value
            val updateKey = updateCount.value
            // A change in either key filters the catalogue again; channel changes do not.
            val filteredEntries = remember(resumeKey, updateKey) {
            // Rules run in order and the first match drops the entry. The running app's info and
            // the purchase store are queried again for every entry.
            val filtered = AppContainer.requireAppManager().apps.filter { entry ->
                val flavor = AppContainer.requireAppInfoProvider().getAppInfo()

                // 1. 排除当前 App 本身
                if (entry.id == flavor.id) return@filter false

                // 2. 始终隐藏繁体成语故事与历史事件包
                if (entry.id == "CalveraStoryZht" || entry.id == "HistoryEventsZht") return@filter false

                // Google 渠道且当前为繁体版时，只显示繁体商品
                if (channel == "google" && flavor.languageEdition == "zht") {
                    // On this channel and edition, every non-"zht" entry, including "zhs" ones, is
                    // dropped here, before the level and purchase checks.
                    if (entry.languageEdition != "zht") {
                        return@filter false
                    }
                }

                // 始终隐藏简体 Pro 包
                if (entry.id == "CalveraZhsPro") return@filter false
                if (entry.id == "LansanoZhsPro") return@filter false

                // Google 渠道隐藏繁体成语标准版
                if (entry.id == "CalveraZhtStandard" && channel == "google") return@filter false

                // 非 Google 渠道隐藏 level 为 9 的商品
                if (channel != "google" && entry.appLevel == 9) return@filter false

                // vivo 渠道在 2026-05-30 至 2026-06-15 期间隐藏繁体字典和繁体成语标准版
                if (channel == "vivo" &&
                    (entry.id == "LansanoZhtStandard" || entry.id == "CalveraZhtStandard")
                ) {
                    // Uses the system default time zone and is read only when filtering runs, so
                    // crossing a window boundary takes effect only on the next resume or purchase
                    // update.
                    val today = LocalDate.now()
                    // Both ends are inclusive, so the first and last days of the window also hide
                    // these two entries.
                    if (!today.isBefore(LocalDate.of(2026, 5, 30)) &&
                        !today.isAfter(LocalDate.of(2026, 6, 15))
                    ) {
                        return@filter false
                    }
                }

                // 3. 同系列、同语言且级别低于当前 App 的商品不显示
                if (flavor.appType == entry.appType && flavor.languageEdition == entry.languageEdition &&
                    flavor.appLevel > entry.appLevel) return@filter false

                // 4. 目录中已购买的商品不显示
                if (AppContainer.requireTaskStore().isProductPurchased(entry.id)) return@filter false
                // Reached only when no rule matched. For example, a running app of level 2 hides a
                // same-type, same-edition entry of level 1, but keeps one of level 3 unless it is
                // purchased.
                true
            }
            // filter keeps the app manager's order, and this list is reused until a key changes.
            filtered
            }

            // Top bar above a list that fills the rest, kept clear of the navigation bar.
            Column(Modifier.fillMaxSize().navigationBarsPadding()) {
            // 顶部栏
            Surface(Modifier.fillMaxWidth(), color = surface, shadowElevation = 4.dp) {
                // Gets the current font scale, so the title follows font-size changes.
                TopBarContent(activity, titleText, derivedState.value)
            }

            // 商品列表
            val listModifier = Modifier.fillMaxSize().background(background, RectangleShape)
            // One value sets both the outer padding and the gap between items: 16 dp each.
            val spacing = 16f
            // State holders such as fontSize, lightDarkMode and notShowZhuyin are compared as
            // objects, not values, so their value changes do not rebuild this lambda; a new
            // filteredEntries list or a new derivedState does.
            val listContent = remember(settings, derivedState, surface, secondaryText, notShowZhuyin, context, titleText, lightDarkMode, primaryText, divider, currentFlavor, fontSize, themeColors, filteredEntries, accent, channel, supportUrl, skinTheme) {
                MainScreenContent(
                    currentFlavor, filteredEntries, surface, secondaryText, derivedState, skinTheme, context,
                    titleText, primaryText, divider, showFaqDialog, notShowZhuyin, themeColors, searchMenuShown, searchText,
                    experimentalRow, accent, channel, supportUrl
                )
            }
            // MainScreenContent's result is used directly as the LazyListScope content.
            LazyColumn(listModifier, contentPadding = PaddingValues(spacing.dp), verticalArrangement = Arrangement.spacedBy(spacing.dp), content = listContent)
            }

            // The remembered onDismiss clears the flag, so after dismissal the dialog is no longer
            // composed.
            if (showFaqDialog.value) {
                val onDismiss = remember { { showFaqDialog.value = false } }
                FaqDialogs.show(channel, onDismiss)
            }
    }
}
