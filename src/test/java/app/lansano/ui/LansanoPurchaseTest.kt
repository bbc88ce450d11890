/*
 * Drives the words unlock in LansanoMainActivity, from the home screen's upgrade hint, against
 * StandInBackend, which records each order and can mark it paid. Sign-in and payment results are
 * delivered by building the package's wxapi entry activities and calling their onResp directly.
 * launchHome starts the activity the way the launcher does, waits for READY, and then clears the
 * token store and task preferences, so each test begins signed out with nothing bought.
 * forgetAccount closes the activity and clears that store again afterwards. Order matters in each
 * test: the test signs in, creates an order, marks it paid on the backend, and only then reports
 * success to the app.
 */
package app.lansano.ui

import androidx.compose.ui.test.ExperimentalTestApi
import kotlinx.coroutines.test.StandardTestDispatcher
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.calvera.AppContainer
import app.calvera.state.LoadState
import app.iap.PurchaseFragment
import app.ratedialog.StringResources
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zalleren.android.R
import com.zalleren.android.platform.wxapi.WXEntryActivityImpl
import com.zalleren.android.platform.wxapi.WXPayEntryActivityImpl
import com.zalleren.android.ui.lansano.LansanoMainActivity
import com.zalleren.backend.StandInBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The words unlock reached from home, against the backend stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class LansanoPurchaseTest {
    @get:Rule
    // Effects resume on the test's thread, as they resume on the main thread of a device, and
    // not on the IO threads they wait for.
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * The application context, used for the package manager, string resources and shared
     * preferences.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started afresh in setUp, before any activity runs.
     */
    private lateinit var backend: StandInBackend
    /**
     * Nullable, so forgetAccount can run even when a test failed before launchHome built an
     * activity.
     */
    private var controller: ActivityController<LansanoMainActivity>? = null

    @Before
    fun setUp() {
        // The backend exists before the activity starts, so the app's first requests reach it.
        backend = StandInBackend.start()
        // Resets the static flags so this test's activity loads AppContainer again instead of
        // reusing the previous test's state.
        AppContainer.initialized = false
        AppContainer.fullyInitialized = false
        AppContainer.containerState.value = LoadState.NOT_INITIALIZED
        StringResources.initialized = false
        // The Compose clock moves only inside settle, in step with the main looper.
        compose.mainClock.autoAdvance = false
        context.getSharedPreferences("lansano_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("privacy_agreed", true).putString("privacy_policy_version", "2026-08-25").commit()
    }

    /**
     * Up to 100 rounds of 100 ms on both clocks plus a 20 ms real sleep. until is checked only
     * after each round, so at least one round always runs. The default never holds, so a bare
     * settle() runs all 10 s of virtual time.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
            if (until()) return
        }
    }

    /** The token store outlives each test's Application: signed out, with nothing bought. */
    @After
    fun forgetAccount() {
        // Destroys the activity only if it exists and is not already destroyed.
        controller?.run { if (!get().isDestroyed) pause().stop().destroy() }
        ShadowLooper.idleMainLooper()
        // AppContainer is loaded by then because the activity built it, so requireTaskStore can be
        // called here.
        AppContainer.requireTaskStore().run {
            getTokenStore().preferences.edit().clear().commit()
            getPreferences().edit().clear().commit()
        }
    }

    /**
     * The SDK callback activities sit under the app package's wxapi subpackage; Class.forName
     * finds them by that name. The cast to Class<T> is unchecked, so a wrong T fails only where
     * the class is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> entryClass(name: String) = Class.forName(context.packageName + ".wxapi." + name) as Class<T>

    private fun launchHome(): LansanoMainActivity {
        // The intent the launcher would send; !! fails the test if the manifest declares no
        // launcher entry.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The launcher component can be an activity alias; targetActivity names the activity it
        // points to.
        val target = context.packageManager.getActivityInfo(launch.component!!, 0).targetActivity
        // Keeps the launcher intent's action and categories but aims it at the real activity, so
        // Robolectric can build LansanoMainActivity from it.
        controller = Robolectric.buildActivity(LansanoMainActivity::class.java, Intent(launch).setComponent(ComponentName(context, target))).setup()
        val activity = controller!!.get()
        // The task store is usable only after the container is READY, so the clearing below waits
        // for it.
        settle { AppContainer.containerState.value == LoadState.READY }
        // Startup may already have read a stored account, so the store is cleared after READY, and
        // the settle that follows lets the screen take in the signed-out state.
        AppContainer.requireTaskStore().run {
            getTokenStore().preferences.edit().clear().commit()
            getPreferences().edit().clear().commit()
        }
        settle()
        return activity
    }

    @Test
    fun upgradeHintOpensWordsUnlockThatStaysLockedUntilPaid() {
        val activity = launchHome()
        // The upgrade hint on home opens the purchase screen.
        compose.onNodeWithText(context.getString(R.string.home_upgrade_hint)).performClick()
        // Waits until the price text appears, a sign that the product details have loaded.
        settle { compose.onAllNodes(androidx.compose.ui.test.hasText("¥ 18.00")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(activity.supportFragmentManager.fragments.any { it is PurchaseFragment && it.isVisible })
        compose.onNodeWithText("¥ 18.00").assertExists()
        // The original price is shown as the resource label followed by the amount.
        compose.onNodeWithText(context.getString(R.string.iap_original_price) + " ¥ 30.00").assertExists()

        val manager = AppContainer.requireTaskStore()
        // A successful sign-in result (errCode 0, with an auth code) delivered through the entry
        // activity, as the SDK would deliver it.
        Robolectric.buildActivity(entryClass<WXEntryActivityImpl>("WXEntryActivity")).create().get()
            .onResp(SendAuth.Resp().apply { errCode = 0; code = "code-words" })
        settle { manager.isLoggedIn() }
        // WeChat is absent: the order is made, no payment can start and the unlock stays off.
        val before = backend.orders.keys.toSet()
        compose.onNodeWithText(context.getString(R.string.iap_buy)).performClick()
        // Waits for the failure toast that ends the purchase attempt.
        settle { ShadowToast.getTextOfLatestToast() == context.getString(R.string.iap_purchase_failed) }
        assertEquals(context.getString(R.string.iap_purchase_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(manager.isCiyuPurchased())

        // single() requires exactly one new order; no order, or more than one, fails the test.
        val order = backend.orders.filterKeys { it !in before }.values.single()
        // The order is marked paid on the backend before the app is told the payment succeeded, so
        // verification finds it paid.
        backend.markPaid(order.outTradeNo)
        // The pending order is stored where the pay entry activity reads it back. apply updates
        // the in-memory preferences at once, so the read that follows already sees these values.
        manager.getPreferences().edit().putString("pending_out_trade_no", order.outTradeNo)
            .putString("pending_purchase_product_id", order.productId).apply()
        // A PayResp with errCode 0 reports a successful payment; the unlock follows once the app
        // has checked the order.
        Robolectric.buildActivity(entryClass<WXPayEntryActivityImpl>("WXPayEntryActivity")).create().get()
            .onResp(PayResp().apply { errCode = 0 })
        settle { manager.isCiyuPurchased() }
        assertTrue(manager.isCiyuPurchased())
        // Home hides its upgrade hint once the words are bought.
        activity.onBackPressedDispatcher.onBackPressed()
        // Lets home recompose after the back press before its hint is looked up.
        settle()
        compose.onNodeWithText(context.getString(R.string.home_upgrade_hint)).assertDoesNotExist()
    }

    @Test
    fun restoreNeedsSignInThenUnlocksWhatTheAccountBought() {
        val activity = launchHome()
        val manager = AppContainer.requireTaskStore()
        compose.onNodeWithText(context.getString(R.string.home_upgrade_hint)).performClick()
        settle { compose.onAllNodes(androidx.compose.ui.test.hasText("¥ 18.00")).fetchSemanticsNodes().isNotEmpty() }
        // Signed out and without WeChat the restore ends at once and the actions come back.
        compose.onNodeWithText(context.getString(R.string.iap_restore)).performClick()
        settle()
        // The restore button is enabled again, so the attempt has ended rather than being left
        // running.
        compose.onNodeWithText(context.getString(R.string.iap_restore)).assertIsEnabled()
        assertFalse(manager.isCiyuPurchased())

        Robolectric.buildActivity(entryClass<WXEntryActivityImpl>("WXEntryActivity")).create().get()
            .onResp(SendAuth.Resp().apply { errCode = 0; code = "code-restore" })
        settle { manager.isLoggedIn() }
        // As above, orders present before the purchase are excluded.
        val before = backend.orders.keys.toSet()
        var started: Boolean? = null
        // Starts the purchase directly with the product id instead of through the screen; the
        // callback stores whether a purchase started, and the settle waits for that answer.
        manager.startPurchase("com.zalleren.LansanoZhsStandard.Ciyu") { started = it }
        settle { started != null }
        // Marks every order made since the snapshot as paid, so the account owns the words when
        // restore asks the backend.
        backend.orders.filterKeys { it !in before }.values.forEach { backend.markPaid(it.outTradeNo) }
        // Restore while signed in finds the paid order, unlocks the words and leaves the purchase
        // screen.
        compose.onNodeWithText(context.getString(R.string.iap_restore)).performClick()
        settle { ShadowToast.getTextOfLatestToast() == context.getString(R.string.iap_restore_success) }
        assertTrue(manager.isCiyuPurchased())
        assertFalse(activity.supportFragmentManager.fragments.any { it is PurchaseFragment && it.isVisible })
    }
}
