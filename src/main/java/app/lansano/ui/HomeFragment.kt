package app.lansano.ui

import E0.B0_2
import P1.r_2
import app.channel.ChannelResolver
import app.calvera.AppConfig
import app.calvera.AppContainer
import app.calvera.ui.SuspendLoadAction
import app.calvera.state.LoadState
import app.consent.ui.ConsentListener
import app.iap.ActionLambda
import app.iap.ContentLambda
import app.iap.PurchaseManager
import app.iap.RestartLambda
import app.voice.VoiceSessionController
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class HomeFragment : r_2(), ConsentListener {
    /**
     * These counters only ever increase. Each bump hands observers a new value, which is how a
     * section is told to reload.
     */
    val historyTick: R.w0_2 = R.z_2.k(0)
    val favoriteTick: R.w0_2 = R.z_2.k(0)
    val purchaseTick: R.w0_2 = R.z_2.k(0)
    val homeTick: R.w0_2 = R.z_2.k(0)
    val refreshTick: R.w0_2 = R.z_2.k(0)
    /**
     * These flags are cleared only in scheduleRefresh, which reads them and resets them together.
     */
    var favoriteDirty = false
    var historyDirty = false
    var purchaseDirty = false
    var loadingJob: VoiceSessionController? = null

    override fun D(hidden: Boolean) {
        // While hidden, the voice session is stopped. On becoming visible, any dirty sections
        // refresh after a 200 ms delay.
        if (hidden) {
            loadingJob?.stopSession(true)
        } else {
            scheduleRefresh(delayMs = 200)
        }
    }

    override fun F() {
        super.F()
        androidx.lifecycle.P_2.f(this).launch {
            refreshTick.value = (refreshTick.value as Number).toInt() + 1
        }
    }

    override fun E() {
        super.E()
    }

    override fun onConsentChanged() {
        // The counter is bumped on Dispatchers.Main, whichever thread reported the consent change.
        androidx.lifecycle.P_2.f(this).launch(Dispatchers.Main) {
            homeTick.value = (homeTick.value as Number).toInt() + 1
        }
    }

    override fun I() {
        loadingJob?.stopSession(true)
        super.I()
    }

    override fun z() {
        loadingJob?.stopSession(true)
        // The session is dropped as well as stopped, so later hide or stop calls find null and do
        // nothing.
        loadingJob = null
        super.z()
    }

    override fun x(bundle: Bundle?) {
        super.x(bundle)
        // Each result key gets its own HomeResultListener variant: 0 for favorite, 1 for history,
        // 2 for purchase.
        m()
            .Z("lansano_home_favorite_dirty", this, HomeResultListener(this, 0))
        m()
            .Z("lansano_home_history_dirty", this, HomeResultListener(this, 1))
        m()
            .Z("lansano_home_purchase_updated", this, HomeResultListener(this, 2))
    }

    override fun y(
        inflater: LayoutInflater, group: ViewGroup?,
    ): View {
        return B0_2(M()).apply {
            setViewCompositionStrategy(E0.f1_2.b)
            setContent(Z.d_2(true, -1836331585, ContentLambda(11, this@HomeFragment)))
        }
    }

    // Home screen: a full-size box holding the lazy list of home sections.
    fun HomeContent(filter: LoadState, composer: R.n_2, changed: Int) {
        val zero = 0L
        val empty = R.m_2.b
        val c = composer as R.s_2
        c.a0(882052705)
        // The body is skipped only when the mask ANDed with 0x13 equals 18 (flags 2 and 16 set,
        // flag 1 clear) and c.C() agrees. Otherwise it composes in full.
        val dirty = (if (c.f(filter)) 4 else 2) or changed or (if (c.h(this)) 32 else 16)
        if ((dirty and 0x13) == 18 && c.C()) {
            c.T()
        } else {
            val context = c.j(AndroidCompositionLocals_androidKt.b) as Context
            c.Z(-99624563)
            // 4 in bits 0xe marks filter as changed. That also re-reads the purchase manager from
            // AppContainer.
            val filterChanged = (dirty and 0xe) == 4
            var managerSlot = c.N()
            if (filterChanged || managerSlot == empty) {
                managerSlot = AppContainer.requireTaskStore()
                c.j0(managerSlot)
            }
            val purchaseManager = managerSlot as PurchaseManager?
            var showFlagSlot = B0.j0_2.i(c, false, -99621991)
            if (showFlagSlot == empty) {
                showFlagSlot = R.z_2.k(true)
                c.j0(showFlagSlot)
            }
            val showFlag = showFlagSlot as R.j0_2
            var channelSlot = B0.j0_2.i(c, false, -99619672)
            // The channel is resolved once and kept in its slot for as long as this composition
            // lives.
            if (channelSlot == empty) {
                channelSlot = ChannelResolver.getChannel(context)
                c.j0(channelSlot)
            }
            val channel = channelSlot as String
            c.p(false)
            val appInfo = AppConfig.getInfo()
            val edition = appInfo.languageEdition
            c.Z(-99614220)
            val editionChanged = c.f(edition)
            var originSlot = c.N()
            // The origin is keyed on the edition only. The mirror host applies only to the "zht"
            // edition on the "google" channel.
            if (editionChanged || originSlot == empty) {
                originSlot = if (appInfo.languageEdition == "zht" && channel == "google") {
                    "https://www.dict-mirror.example"
                } else {
                    "https://www.dict.example"
                }
                c.j0(originSlot)
            }
            val webOrigin = originSlot as String
            var flowSlot = B0.j0_2.i(c, false, -99603271)
            // This is a local flow holding 0L. It stands in when there is no purchase manager, so
            // updatedAt is always readable and defaults to 0.
            if (flowSlot == empty) {
                flowSlot = MutableStateFlow(zero)
                c.j0(flowSlot)
            }
            var updates = flowSlot as MutableStateFlow<*>
            c.p(false)
            val managerUpdates = purchaseManager?.purchaseUpdates
            if (managerUpdates != null) {
                updates = managerUpdates
            }
            val purchaseUpdate = R.z_2.f(updates, zero, null, c, 48, 2)
            val refreshCount = (refreshTick.value as Number).toInt()
            val updatedAt = (purchaseUpdate.value as Number).toLong()
            c.Z(-99595256)
            val managerChanged = c.h(purchaseManager)
            var loadSlot = c.N()
            // The loader is rebuilt whenever the purchase manager instance changes, so it never
            // holds an old manager.
            if (managerChanged || loadSlot == empty) {
                loadSlot = SuspendLoadAction(purchaseManager, showFlag, null, 1)
                c.j0(loadSlot)
            }
            val loadAction = loadSlot as SuspendLoadAction
            c.p(false)
            R.N_2.e(refreshCount, purchaseManager, updatedAt, loadAction, c)
            val configuration = c.j(AndroidCompositionLocals_androidKt.a) as Configuration
            // The threshold is 600 dp: a width of 599 dp is narrow and 600 dp is wide.
            val isWide = configuration.screenWidthDp.toFloat() >= 600f
            val listState = A.J_2.a(c)
            c.Z(-99582530)
            var startSlot = c.N()
            if (startSlot == empty) {
                startSlot = E0.h0_2(2, null, 1)
                c.j0(startSlot)
            }
            val startEffect = startSlot as E0.h0_2
            c.p(false)
            R.N_2.d(c, startEffect, Unit)
            val lifecycleOwner = c.j(T1.c_2.a) as androidx.lifecycle.u_2
            c.Z(-99575833)
            val ownerChanged = c.h(lifecycleOwner)
            var observerSlot = c.N()
            if (ownerChanged || observerSlot == empty) {
                observerSlot = ActionLambda(3, lifecycleOwner)
                c.j0(observerSlot)
            }
            val observer = observerSlot as ActionLambda
            c.p(false)
            R.N_2.b(lifecycleOwner, observer, c)
            val fill = androidx.compose.foundation.layout.c_2.b
            val boxPolicy = z.o_2.e(d0.c_2.b, false)
            val keyHash = c.T.hashCode()
            val locals = c.l()
            val boxModifier = d0.a_2.c(c, fill)
            val createNode = D0.i_2.b
            c.c0()
            if (c.S_3) {
                c.k(createNode)
            } else {
                c.m0()
            }
            R.z_2.p(c, D0.i_2.e, boxPolicy)
            R.z_2.p(c, D0.i_2.d, locals)
            val setKeyHash = D0.i_2.f
            if (c.S_3 || c.N() != keyHash) {
                com.umeng.analytics.pro.A_2.t(keyHash, c, keyHash, setKeyHash)
            }
            R.z_2.p(c, D0.i_2.c, boxModifier)
            M.c_2.n(fill, c, 6, 0)
            val listModifier = z.c_2.g(fill)
            val noPadding = 0f
            val contentPadding = z.K_2(noPadding, noPadding, noPadding, noPadding)
            c.Z(-577294539)
            // Every change check runs, so no short-circuiting here.
            val contentChanged = filterChanged or (c.g(isWide) or c.h(configuration) or c.h(this)) or
                c.h(appInfo) or c.f(webOrigin)
            var contentSlot = c.N()
            // The list content is rebuilt when the filter, the wide flag, the configuration, this
            // fragment, appInfo or the origin changes. It is reused otherwise.
            if (contentChanged || contentSlot == empty) {
                contentSlot = HomeListContent(isWide, configuration, this, filter, showFlag, appInfo, webOrigin)
                c.j0(contentSlot)
            }
            val listContent = contentSlot as HomeListContent
            c.p(false)
            a.a_2.h(listModifier, listState, contentPadding, null, null, null, false, listContent, c, 384, 248)
            c.p(true)
        }
        val scope = c.t()
        if (scope != null) {
            // The restart block captures the original changed mask and filter, so a rerun composes
            // with the same inputs.
            scope.d = RestartLambda(changed, 5, this, filter)
        }
    }

    // Bumps the counters of the sections marked dirty, after an optional delay.
    fun scheduleRefresh(delayMs: Long) {
        // The flags are read into locals and cleared before the coroutine starts. A second call
        // made before it runs therefore finds nothing left to do.
        val shouldHome = favoriteDirty
        val shouldHistory = historyDirty
        val shouldRandom = purchaseDirty
        // If nothing is dirty, the method returns without launching a coroutine.
        if (!shouldHome && !shouldHistory && !shouldRandom) {
            return
        }
        favoriteDirty = false
        historyDirty = false
        purchaseDirty = false
        androidx.lifecycle.P_2.f(this).launch {
            // A delay of zero or less runs the bumps immediately.
            if (delayMs > 0) {
                delay(delayMs)
            }
            if (shouldHome) {
                favoriteTick.value = (favoriteTick.value as Number).toInt() + 1
            }
            // A dirty history bumps both purchaseTick and historyTick.
            if (shouldHistory) {
                purchaseTick.value = (purchaseTick.value as Number).toInt() + 1
                historyTick.value = (historyTick.value as Number).toInt() + 1
            }
            if (shouldRandom) {
                refreshTick.value = (refreshTick.value as Number).toInt() + 1
            }
        }
    }

    fun refreshIfResumed() {
        // 7 is the fragment's resumed state.
        if (!s() && a_5 >= 7) {
            scheduleRefresh(delayMs = 0)
        }
    }

    companion object
}
