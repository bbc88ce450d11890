package app.lansano.ui

import E0.B0_2
import R.j1_2
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.LocalContext
import com.zalleren.android.ui.lansano.LansanoMainActivity
import core.AppServices
import dialog.FaqDialogs
import java.time.LocalDate
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import store.StoreActions
import store.StoreFunctions
import store.StoreRepository
import tasks.RefreshTask
import theme.AppColors
import app.calvera.theme.AppSettings
import theme.LightDarkMode
import theme.LocalThemeOverride
import app.calvera.theme.ThemeProvider
import theme.ZhuyinSetting
import app.channel.ChannelResolver
import widgets.LifecycleObserverEffect
import widgets.TopBarContent

class DictionaryStoreFragment : P1.r_2(), ComposeScreen {

    /**
     * Bumped once per purchase-update notification. Only changes in its value matter, because it
     * serves as a key that restarts the refresh effect below.
     */
    val purchaseUpdateCount: MutableStateFlow<Int> = MutableStateFlow(0)

    companion object {
        @JvmStatic
        fun readFloat(state: j1_2<*>): Float {
            // Throws ClassCastException if the state holds anything other than a Number.
            return (state.value as Number).toFloat()
        }
    }

    override fun x(savedInstanceState: Bundle?) {
        super.x(savedInstanceState)
        // 收到购买状态更新通知时刷新页面
        m().Z("ciyu_purchase_update", this) { _, _ ->
            purchaseUpdateCount.value = purchaseUpdateCount.value + 1
        }
    }

    override fun y(inflater: LayoutInflater, container: ViewGroup?): View {
        // The cast fails unless this fragment is hosted by LansanoMainActivity.
        val parent = L() as LansanoMainActivity
        val content = B0_2(M())
        content.setViewCompositionStrategy(E0.f1_2.c)
        content.setContent(Z.d_2(true, -1339141213, FragmentContent(parent, this, 1)))
        return content
    }

    fun ScreenContent(changed: Int, composer: R.n_2) {
        val composerImpl = composer as R.s_2
        composerImpl.a0(-1737271003)
        // Skip the body only when this instance is unchanged and the composer allows skipping.
        // Otherwise it recomposes.
        if ((((if (composerImpl.h(this)) 4 else 2) or changed) and 3) == 2 && composerImpl.C()) {
            composerImpl.T()
        } else {
            val themeOverride = LocalThemeOverride
            R.z_2.a(
                themeOverride.a(S0.m_2.a),
                Z.j.e(-985330203, StoreScreenContent(this, 1), composerImpl),
                composerImpl,
                56
            )
        }
        val scope = composerImpl.t()
        if (scope != null) {
            // Lets this scope recompose on its own with the same changed flags.
            scope.d = RestartScreen(this, changed, 0)
        }
    }

    fun StoreScreen(changed: Int, composer: R.n_2) {
        val composerImpl = composer as R.s_2
        composerImpl.a0(501247938)
        // Same skip rule as ScreenContent: the body is skipped only when the receiver is
        // unchanged.
        if (((changed or (if (composerImpl.h(this)) 4 else 2)) and 3) == 2 && composerImpl.C()) {
            composerImpl.T()
        } else {
            val activity = composerImpl.j(LocalHost) as ScreenHost
            val context = composerImpl.j(LocalContext) as Context
            val themeColors = composerImpl.j(ThemeProvider.LocalThemeColors) as AppColors
            val background = themeColors.background
            val surface = themeColors.surface
            val primaryText = themeColors.primaryText
            val titleText = themeColors.titleText
            val secondaryText = themeColors.secondaryText
            val divider = themeColors.divider
            val accent = themeColors.accent
            val settings = AppSettings

            R.z_2.e(AppSettings.skinTheme, composerImpl)
            val lightDarkMode = R.z_2.e(AppSettings.lightDarkMode, composerImpl)
            val fontSize = R.z_2.e(AppSettings.fontSize, composerImpl)
            composerImpl.Z(1841735260)
            val notShowZhuyin = R.z_2.e(AppSettings.notShowZhuyin, composerImpl).value as ZhuyinSetting
            composerImpl.p(false)

            val lightDarkValue = lightDarkMode.value as LightDarkMode
            composerImpl.Z(-70823501)
            val lightDarkChanged = composerImpl.f(lightDarkValue)
            var derivedValue = composerImpl.N()
            val empty = R.m_2.b
            // Rebuilt whenever the light/dark mode changes. Otherwise the cached state is reused,
            // so it only follows that setting.
            if (lightDarkChanged || derivedValue === empty) {
                derivedValue = R.z_2.h(StoreFunctions(16))
                composerImpl.j0(derivedValue)
            }
            val derivedState = derivedValue as j1_2<*>
            composerImpl.p(false)

            val currentFlavor = AppServices.flavors().current()

            // 检测是否处于台湾地区（检测结果未被使用）
            try {
                val locale = n().configuration.locales.get(0)
                if (!f4.v_2.C0(locale.country, "TW")) {
                    val manager = k()?.getSystemService("phone") as? TelephonyManager
                    val simCountryIso = manager?.simCountryIso
                    if (simCountryIso == null || f4.o_2.Y0(simCountryIso) ||
                        !simCountryIso.equals("TW", ignoreCase = true)
                    ) {
                        val networkCountryIso = manager?.networkCountryIso
                        if (networkCountryIso == null || f4.o_2.Y0(networkCountryIso) ||
                            !networkCountryIso.equals("TW", ignoreCase = true)
                        ) {
                            f4.v_2.C0(TimeZone.getDefault().id, "Asia/Taipei")
                        }
                    }
                }
            } catch (e: Exception) {
            }

            val channel = ChannelResolver.getChannel(context)
            // Only the Traditional Chinese build on the google channel gets the mirror download
            // page. Every other combination gets the default site.
            val supportUrl = if (currentFlavor.language == "zht" && channel == "google") {
                "https://www.download-mirror.example/download"
            } else {
                "https://www.app-site.example/download"
            }

            composerImpl.Z(-70805226)
            var repoValue = composerImpl.N()
            // Fetched once and cached in the slot, so every recomposition shares one repository
            // instance.
            if (repoValue === empty) {
                repoValue = AppServices.storeRepository()
                composerImpl.j0(repoValue)
            }
            val repo = repoValue as StoreRepository
            var entriesValue = B0.j0_2.i(composerImpl, false, -70803152)
            if (entriesValue === empty) {
                // Loaded only on first composition. Later changes arrive through RefreshTask,
                // which receives this state.
                entriesValue = R.z_2.k(repo.loadEntries())
                composerImpl.j0(entriesValue)
            }
            val entries = entriesValue as R.j0_2<*>
            var purchasesValue = B0.j0_2.i(composerImpl, false, -70800046)
            if (purchasesValue === empty) {
                purchasesValue = R.z_2.k(repo.loadPurchases(repo.userId()))
                composerImpl.j0(purchasesValue)
            }
            val purchases = purchasesValue as R.j0_2<*>
            var resumeValue = B0.j0_2.i(composerImpl, false, -70795792)
            if (resumeValue === empty) {
                // Starts at 0 and is passed to the lifecycle observer. It is used here only as a
                // refresh key.
                resumeValue = R.z_2.k(0)
                composerImpl.j0(resumeValue)
            }
            val resumeCount = resumeValue as R.j0_2<*>
            composerImpl.p(false)

            val updateCount = R.z_2.e(purchaseUpdateCount, composerImpl)
            // Collects the repository's update time, using 0L until the flow emits.
            val updateTime = R.z_2.f(repo.updateTime, 0L, null, composerImpl, 48, 2)

            composerImpl.Z(-70786380)
            var faqValue = composerImpl.N()
            if (faqValue === empty) {
                faqValue = R.z_2.k(false)
                composerImpl.j0(faqValue)
            }
            val showFaqDialog = faqValue as R.j0_2<*>
            composerImpl.p(false)

            val lifecycleOwner = composerImpl.j(T1.c_2.a) as androidx.lifecycle.u_2
            composerImpl.Z(-70780121)
            val ownerChanged = composerImpl.h(lifecycleOwner)
            var observerValue = composerImpl.N()
            // The observer is recreated only when the lifecycle owner changes. The effect below is
            // keyed on that owner, so the old observer is disposed.
            if (ownerChanged || observerValue === empty) {
                observerValue = LifecycleObserverEffect(lifecycleOwner, resumeCount, 2)
                composerImpl.j0(observerValue)
            }
            val observerEffect = observerValue as Function1<*, *>
            composerImpl.p(false)
            R.N_2.b(lifecycleOwner, observerEffect, composerImpl)

            // 页面恢复、购买更新或仓库更新时重新加载数据
            val resumeKey = (resumeCount.value as Number).toInt()
            val updateKey = (updateCount.value as Number).toInt()
            val timeKey = (updateTime.value as Number).toLong()
            composerImpl.Z(-70765635)
            val repoChanged = composerImpl.h(repo)
            var refreshValue = composerImpl.N()
            // RefreshTask is cached per repository instance, so a new repository gets a new task.
            if (repoChanged || refreshValue === empty) {
                refreshValue = RefreshTask(repo, entries, purchases, null, 4)
                composerImpl.j0(refreshValue)
            }
            val refresh = refreshValue as Function2<*, *, *>
            composerImpl.p(false)
            // A change in any of the three keys cancels the running refresh and launches it again.
            R.N_2.e(resumeKey, updateKey, timeKey, refresh, composerImpl)

            composerImpl.Z(-70757382)
            var filteredValue = composerImpl.N()
            // This slot has no keys, so the filter runs once per composition lifetime. Later
            // purchases or channel changes do not refilter this list.
            if (filteredValue === empty) {
                val filtered = AppServices.catalog().products.filter { entry ->
                    val flavor = AppServices.flavors().current()

                    // 1. 排除当前 App 本身
                    if (entry.id == flavor.id) return@filter false

                    // 2. 始终隐藏繁体成语故事与历史事件包
                    if (entry.id == "CalveraStoryZht" || entry.id == "HistoryEventsZht") return@filter false

                    // Google 渠道且当前为繁体版时，只显示繁体商品
                    if (channel == "google" && flavor.language == "zht") {
                        // Entries in any other language are dropped for this channel and language
                        // pair.
                        if (entry.language != "zht") {
                            return@filter false
                        }
                    }

                    // 始终隐藏简体 Pro 包
                    if (entry.id == "CalveraZhsPro") return@filter false
                    if (entry.id == "LansanoZhsPro") return@filter false

                    // Google 渠道隐藏繁体成语标准版
                    if (entry.id == "CalveraZhtStandard" && channel == "google") return@filter false

                    // 非 Google 渠道隐藏 level 为 9 的商品
                    if (channel != "google" && entry.level == 9) return@filter false

                    // vivo 渠道在 2026-05-30 至 2026-06-15 期间隐藏繁体字典和繁体成语标准版
                    if (channel == "vivo" &&
                        (entry.id == "LansanoZhtStandard" || entry.id == "CalveraZhtStandard")
                    ) {
                        val today = LocalDate.now()
                        // Both bounds are inclusive, so the first and last day of the window also
                        // hide these products.
                        if (!today.isBefore(LocalDate.of(2026, 5, 30)) &&
                            !today.isAfter(LocalDate.of(2026, 6, 15))
                        ) {
                            return@filter false
                        }
                    }

                    // 3. 同系列、同语言且级别低于当前 App 的商品不显示
                    if (flavor.series == entry.series && flavor.language == entry.language &&
                        flavor.level > entry.level) return@filter false

                    // 4. 目录中已购买的商品不显示
                    if (AppServices.catalog().isPurchased(entry.productId)) return@filter false
                    // Only entries that pass every rule above are kept.
                    true
                }
                composerImpl.j0(filtered)
                filteredValue = filtered
            }
            val filteredEntries = filteredValue as List<*>
            composerImpl.p(false)

            val modifierCompanion = d0.r_2.Companion
            val fillMaxSize = androidx.compose.foundation.layout.c_2.b
            val columnModifier = z.c_2.f(fillMaxSize)
            val columnPolicy = z.s_2.a(z.j.c, d0.c_2.m, composerImpl, 0)
            val compositeKeyHash = composerImpl.T.hashCode()
            val localMap = composerImpl.l()
            val materializedModifier = d0.a_2.c(composerImpl, columnModifier)
            val nodeConstructor = D0.i_2.b
            composerImpl.c0()
            // On first insertion a new layout node is created. On recomposition the existing node
            // is reused.
            if (composerImpl.S_3) {
                composerImpl.k(nodeConstructor)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composerImpl, D0.i_2.e, columnPolicy)
            R.z_2.p(composerImpl, D0.i_2.d, localMap)
            val setCompositeKeyHash = D0.i_2.f
            // The composite key hash is written only on insertion or when it differs from the
            // stored value.
            if (composerImpl.S_3 || composerImpl.N() != compositeKeyHash) {
                com.umeng.analytics.pro.A_2.t(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            R.z_2.p(composerImpl, D0.i_2.c, materializedModifier)

            // 顶部栏
            O.M0_2.a(
                androidx.compose.foundation.layout.c_2.d(modifierCompanion, 1.0f), null, surface, 0L, 0.0f, 4f, null,
                Z.j.e(-10783021, TopBarContent(activity, titleText, themeColors, derivedState, 1), composerImpl),
                composerImpl, 12779526, 90
            )

            // 商品列表
            val listModifier = androidx.compose.foundation.a_2.b(fillMaxSize, background, k0.g0_2.a)
            val spacing = 16f
            val contentPadding = z.K_2(spacing, spacing, spacing, spacing)
            val arrangement = z.j.g(spacing)
            composerImpl.Z(1791640651)
            // Every value captured by StoreListContent is a key here. Leaving one out would let
            // the list keep rendering stale colors, settings or entries.
            val keysChanged = composerImpl.f(derivedState) or composerImpl.e(surface) or
                composerImpl.e(secondaryText) or composerImpl.f(notShowZhuyin) or composerImpl.h(context) or
                composerImpl.e(titleText) or composerImpl.f(lightDarkMode) or composerImpl.h(settings) or
                composerImpl.e(primaryText) or composerImpl.e(divider) or composerImpl.h(currentFlavor)
            val allKeysChanged = composerImpl.f(fontSize) or keysChanged or composerImpl.f(themeColors) or
                composerImpl.h(filteredEntries) or composerImpl.e(accent) or composerImpl.f(channel) or
                composerImpl.f(supportUrl)
            var listContentValue = composerImpl.N()
            if (allKeysChanged || listContentValue === empty) {
                listContentValue = StoreListContent(
                    currentFlavor, filteredEntries, surface, secondaryText, derivedState, notShowZhuyin, context,
                    titleText, primaryText, divider, lightDarkMode, fontSize, themeColors, entries, showFaqDialog,
                    purchases, accent, channel, supportUrl
                )
                composerImpl.j0(listContentValue)
            }
            val listContent = listContentValue as Function1<*, *>
            composerImpl.p(false)
            // The list fills the remaining space, with 16 units of padding on every side and 16
            // units between items.
            a.a_2.h(listModifier, null, contentPadding, arrangement, null, null, false, listContent, composerImpl, 24960, 234)

            composerImpl.Z(1792097160)
            // The dialog is composed only while this flag is true.
            if (showFaqDialog.value as Boolean) {
                composerImpl.Z(1792101623)
                var dismissValue = composerImpl.N()
                if (dismissValue === empty) {
                    // Cached once, because the flag's state object never changes for this
                    // composition.
                    dismissValue = StoreActions(showFaqDialog, 13)
                    composerImpl.j0(dismissValue)
                }
                val onDismiss = dismissValue as Function0<*>
                composerImpl.p(false)
                FaqDialogs.show(channel, onDismiss, composerImpl, 48)
            }
            composerImpl.p(false)
            // Closes the layout node started before the column. It must stay paired with that
            // start call.
            composerImpl.p(true)
        }
        val scope = composerImpl.t()
        if (scope != null) {
            scope.d = RestartScreen(this, changed, 1)
        }
    }
}
