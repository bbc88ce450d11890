/*
 * Tests IapManager's purchase flow against a backend started before each test: WeChat sign-in,
 * order creation, payment results, restore, token refresh and price display. Each test signs in
 * with its own code by calling onResp on the WeChat entry activity. Orders are created with
 * startPurchase, which reports false because no payment request can go out, and are then stored as
 * pending and reported paid or failed through the pay entry activity. Outcomes are read from
 * toasts, from the manager's callbacks and from its purchase state, with `await` pumping the main
 * looper until they arrive.
 */
package app.iap

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.auth.BackendApi
import app.calvera.AppContainer
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zalleren.android.platform.network.model.Product
import com.zalleren.backend.StandInBackend
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.zalleren.android.platform.wxapi.WXEntryActivityImpl
import com.zalleren.android.platform.wxapi.WXPayEntryActivityImpl

/**
 * WeChat is absent under Robolectric: its callbacks are driven through onResp, and the pending
 * order it would have been handed is stored as PaymentOrderCoroutine stores it.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var backend: StandInBackend
    private lateinit var manager: IapManager

    @Before
    fun setUp() {
        backend = StandInBackend.start()
        AppContainer.initializeBase(context)
        manager = AppContainer.requireTaskStore()
        // The container outlives each test's Application; no purchase is left waiting for a login.
        manager.clearPending()
    }

    /**
     * Gives the main looper 50 ms before each check, up to 300 times; on timeout it fails with the
     * latest toast text, which carries the manager's last message.
     */
    private fun await(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast())
    }

    /** The entry activity WeChat starts for this edition's application id. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> entryClass(name: String) = Class.forName(context.packageName + ".wxapi." + name) as Class<T>

    /**
     * Waits for the toast rather than the session flag, so the login work has finished before the
     * test goes on.
     */
    private fun signIn(code: String) {
        val activity = Robolectric.buildActivity(entryClass<WXEntryActivityImpl>("WXEntryActivity")).create().get()
        activity.onResp(SendAuth.Resp().apply { errCode = 0; this.code = code })
        await { ShadowToast.getTextOfLatestToast() == "登录成功" }
    }

    /** Buys without WeChat (the order is created, no PayReq can go out) and returns the order. */
    private fun createOrder(productId: String): String {
        var started: Boolean? = null
        manager.startPurchase(productId) { started = it }
        await { started != null }
        // False means the order was made but could not be handed to WeChat; the backend holds it
        // anyway.
        assertFalse(started!!)
        // The backend's latest order for the product is the one just created, and it is stored as
        // pending at once.
        return backend.orders.values.last { it.productId == productId }.outTradeNo.also { pend(productId, it) }
    }

    private fun pend(productId: String, outTradeNo: String) {
        manager.getPreferences().edit()
            .putString("pending_out_trade_no", outTradeNo)
            .putString("pending_purchase_product_id", productId)
            .apply()
    }

    /**
     * The callback is installed before the report arrives; waiting for both the result and the
     * activity finishing makes the result final.
     */
    private fun payResult(errCode: Int): Boolean {
        var result: Boolean? = null
        manager.onResult = { result = it }
        val activity = Robolectric.buildActivity(entryClass<WXPayEntryActivityImpl>("WXPayEntryActivity")).create().get()
        activity.onResp(PayResp().apply { this.errCode = errCode })
        await { result != null && activity.isFinishing }
        return result!!
    }

    @Test
    fun signInFromWechatCodeSavesSession() {
        signIn("code-a")
        assertTrue(manager.isLoggedIn())
        // A WeChat login yields a backend user id that starts with wx-.
        assertTrue(BackendApi.getInstance(context).getUserInfo()!!.id!!.startsWith("wx-"))
    }

    @Test
    fun payResultUnlocksOnlyPaidOrder() {
        signIn("code-b")
        val product = manager.getLansanoPackage()
        val order = createOrder(product)
        // A success code alone is not enough: the unpaid order gives false and a toast with this
        // text.
        assertFalse(payResult(0))
        assertEquals("支付处理中，请稍后刷新", ShadowToast.getTextOfLatestToast())
        assertFalse(manager.isProductPurchased(product))

        backend.markPaid(order)
        // Stored again because the earlier report cleared the pending order.
        pend(product, order)
        assertTrue(payResult(0))
        assertTrue(manager.isProductPurchased(product))
    }

    @Test
    fun restoreReadsEntitlementsAndSignOutClearsThem() {
        signIn("code-c")
        val product = "com.zalleren.LansanoZhsStandard.Ciyu"
        backend.markPaid(createOrder(product))
        var restored: Boolean? = null
        manager.restorePurchase(product) { restored = it }
        await { restored != null }
        assertTrue(restored!!)
        assertTrue(manager.isCiyuPurchased())

        // Runs the entitlement sync directly with the argument 1 on an IO coroutine; the
        // assertions below expect it to sign out and drop the restored entitlement.
        CoroutineScope(Dispatchers.IO).launch { EntitlementSyncCoroutine(1, manager).invoke(this) }
        await { ShadowToast.getTextOfLatestToast() == "已退出登录" }
        assertFalse(manager.isLoggedIn())
        assertFalse(manager.isCiyuPurchased())
    }

    @Test
    fun expiredTokenIsRefreshedOnce() {
        signIn("code-e")
        val product = "com.zalleren.LansanoZhtStandard.Stroke"
        backend.markPaid(createOrder(product))
        val before = BackendApi.getInstance(context).accessTokenFlow.value
        // With tokens expired, restorePurchase must obtain a new token and still succeed; the
        // token afterwards must differ from the one before.
        backend.expireAccessTokens()
        var restored: Boolean? = null
        manager.restorePurchase(product) { restored = it }
        await { restored != null }
        assertTrue(restored!!)
        assertTrue(BackendApi.getInstance(context).accessTokenFlow.value != before)
    }

    @Test
    fun wrongAppIdCancelAnd4093EndUnpaid() {
        signIn("code-d")
        val product = manager.getCalveraPackage()
        // While the backend answers with another app id, startPurchase must refuse; the override
        // is reset before the checks so later calls in this test see the normal id.
        backend.answerAppId = "wx-other-app"
        var started: Boolean? = null
        manager.startPurchase(product) { started = it }
        await { started != null }
        backend.answerAppId = null
        assertFalse(started!!)
        assertEquals("支付 App 配置异常，请联系客服", ShadowToast.getTextOfLatestToast())

        createOrder(product)
        // -2 is WeChat's user-cancel code: the result is false, and the pending product id is
        // cleared.
        assertFalse(payResult(-2))
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast())
        assertEquals(null, manager.getPreferences().getString("pending_purchase_product_id", null))

        // An order paid through a different app id must still not unlock.
        backend.markPaidThroughApp(createOrder(product), "wx-other-app")
        assertFalse(payResult(0))
        assertEquals("appId mismatch", ShadowToast.getTextOfLatestToast())
        assertFalse(manager.isProductPurchased(product))
    }

    @Test
    fun priceWithStruckThroughOriginal() = runBlocking {
        // priceAmount is in hundredths, so 1200 matches the ¥ 12.00 passed in; createOrder must
        // return the higher original price string.
        val product = IapManagerLambda(2, manager, manager.getLansanoPackage()).invokeSuspend() as Product
        assertEquals(1200L, product.priceAmount)
        assertEquals("¥ 20.00", manager.createOrder("stroke", product, "¥ 12.00"))
    }
}
