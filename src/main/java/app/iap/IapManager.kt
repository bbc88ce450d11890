/*
 * Runs in-app purchases paid through WeChat. It treats a stored access token as login, starts
 * WeChat authorization when there is none, launches order, restore and verification coroutines,
 * and handles the payment result callback. Purchase state lives in a private "purchases"
 * SharedPreferences file as productId-purchased flags, plus a pending product and order number
 * that are cleared on failure. Each markPurchased call bumps purchaseUpdates so observers can
 * refresh. The most recently constructed instance is published in the companion, and services are
 * created lazily on first use.
 */
package app.iap

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.widget.Toast
import app.auth.BackendApi
import app.calvera.AppInfoProvider
import app.iap.price.FallbackAssets
import app.iap.price.PriceRepository
import com.zalleren.android.platform.network.model.Product
import com.zalleren.android.platform.wxapi.WXPayEntryActivityImpl
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IapManager(internal val context: Context, private val appContext: AppInfoProvider) {

    /**
     * Each construction replaces the shared instance, so the latest manager wins.
     */
    init {
        instance = this
    }

    private val preferences = lazy { context.getSharedPreferences("purchases", Context.MODE_PRIVATE) }
    private val purchaseApi = PriceRepository(FallbackAssets(context))
    /**
     * This is a change counter, not a purchase count: markPurchased increments it so StateFlow
     * collectors see a new value after each purchase.
     */
    val purchaseUpdates = MutableStateFlow(0L)
    private val otherAppConfig = lazy { ConfigLookup.resolveConfig(context) }
    private val lazyStore = lazy { BackendApi.getInstance(context) }
    internal val wechatHolder = lazy { LazyServices(context) }
    /**
     * Keys in the purchases preferences; clearPending removes both together.
     */
    internal val pendingOrderKey = "pending_out_trade_no"
    internal val pendingProductKey = "pending_purchase_product_id"
    /**
     * Called with false when payment fails; success is handled by PaymentResultHandler.
     */
    var onResult: ((Boolean) -> Unit)? = null

    suspend fun verifyPurchase(productId: String): Boolean {
        // Without a token it returns false at once and makes no request; otherwise kind 1 of
        // IapManagerLambda runs on the IO dispatcher and its result is cast to Boolean.
        if (!isLoggedIn()) return false
        return withContext(Dispatchers.IO) { IapManagerLambda(1, this@IapManager, productId).invokeSuspend() as Boolean }
    }

    fun clearPending() {
        getPreferences().edit().remove(pendingOrderKey).remove(pendingProductKey).apply()
    }

    fun getTokenStore(): BackendApi {
        return lazyStore.value
    }

    fun getCalveraPackage(): String {
        // Only the "zht" edition gets the Zht id; every other edition value, unknown ones
        // included, falls to Zhs.
        return if (appContext.getAppInfo().languageEdition == "zht") {
            "com.zalleren.CalveraZhtStandard.ToPro"
        } else {
            "com.zalleren.CalveraZhsStandard.ToPro"
        }
    }

    fun getPreferences(): SharedPreferences {
        return preferences.value
    }

    fun getLansanoPackage(): String {
        return if (appContext.getAppInfo().languageEdition == "zht") {
            "com.zalleren.LansanoZhtStandard.Stroke"
        } else {
            "com.zalleren.LansanoZhsStandard.Stroke"
        }
    }

    fun onPayResult(errCode: Int, activity: WXPayEntryActivityImpl) {
        // Only code 0 goes on to PaymentResultHandler in a new Main-thread scope. Every other code
        // clears the pending order, shows a toast chosen by code (-2, -1 or anything else),
        // reports false through onResult and finishes the activity.
        if (errCode == 0) {
            CoroutineScope(Dispatchers.Main).launch {
                PaymentResultHandler(this@IapManager, activity).invoke(this)
            }
        } else {
            clearPending()
            when (errCode) {
                -2 -> Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show()
                -1 -> Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(context, "支付未知错误: $errCode", Toast.LENGTH_SHORT).show()
            }
            onResult?.invoke(false)
            activity.finish()
        }
    }

    fun startPurchase(productId: String, callback: ((Boolean) -> Unit)?) {
        if (!isLoggedIn()) {
            // The product id is kept as pending so it is still there after login. If the login
            // request cannot even be sent, it is cleared and the callback gets false; when the
            // request is sent, the callback is not called here.
            getPreferences().edit().putString(pendingProductKey, productId).apply()
            if (!sendWeChatAuth()) {
                clearPending()
                callback?.invoke(false)
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                PaymentOrderCoroutine(this@IapManager, productId, callback).run()
            }
        }
    }

    fun sendWeChatAuth(): Boolean {
        val holder = wechatHolder.value
        // Returns false without sending when WeChat is not installed; otherwise returns what
        // sendReq reports and logs a failed send.
        return if (holder.userCacheLazy.value.isWXAppInstalled) {
            val value = holder.iapManagerLazy.value
            val req = SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                // The state carries the app key: appKey X gives "wechat_login_X".
                state = "wechat_login_${value.appKey}"
            }
            val sendReq = holder.userCacheLazy.value.sendReq(req)
            if (!sendReq) {
                Log.e("WeChatAuth", "Failed to send WeChat login request for appKey=${value.appKey}")
            }
            sendReq
        } else {
            Log.e("WeChatAuth", "WeChat not installed")
            false
        }
    }

    fun isCiyuPurchased(): Boolean {
        // Same check as isProductPurchased, using the Ciyu product id for the current edition.
        val key = purchasedKey(
            if (appContext.getAppInfo().languageEdition == "zht") "com.zalleren.LansanoZhtStandard.Ciyu"
            else "com.zalleren.LansanoZhsStandard.Ciyu"
        )
        return getPreferences().getBoolean(key, false)
    }

    fun isLoggedIn(): Boolean {
        // Any stored access_token counts as logged in; this check does not look at expiry.
        return getTokenStore().preferences.getString("access_token", null) != null
    }

    fun isProductPurchased(productId: String): Boolean {
        val key = purchasedKey(productId)
        return getPreferences().getBoolean(key, false)
    }

    fun markPurchased(productId: String) {
        val key = purchasedKey(productId)
        // apply writes the flag asynchronously, while collectors see the counter bump at once.
        getPreferences().edit().putBoolean(key, true).apply()
        purchaseUpdates.value = purchaseUpdates.value + 1
    }

    suspend fun createOrder(outTradeNo: String, product: Product, platformOther: String): Any? {
        // Keeps only prices above 0 and at most Long.MAX_VALUE / 10000, so scaling by 10000 cannot
        // overflow; 600 becomes 6000000. Any other price returns null without calling the
        // repository.
        val amount = product.priceAmount.takeIf { it > 0 && it <= Long.MAX_VALUE / 10_000L }?.times(10_000L)
        return amount?.let {
            purchaseApi.lookupFallbackPrice(
                "other",
                outTradeNo,
                product.currency,
                it,
                platformOther,
                appContext.getAppInfo().languageEdition
            )
        }
    }

    fun restorePurchase(productId: String, callback: (Boolean) -> Unit) {
        if (!isLoggedIn()) {
            // Unlike startPurchase, the callback gets false at once even when the login request
            // was sent, and nothing is kept pending.
            sendWeChatAuth()
            callback(false)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                PaymentOrderCoroutine(this@IapManager, productId, callback).runFetch()
            }
        }
    }

    suspend fun fetchOnIo(s: String): Boolean {
        // Runs kind 5 of IapManagerLambda on IO and casts its result to Boolean.
        return withContext(Dispatchers.IO, { IapManagerLambda(5, this@IapManager, s).invokeSuspend() as Boolean })
    }

    suspend fun loginWithWechat(code: String) {
        // Kind 4 runs in the caller's coroutine context, with no dispatcher switch here.
        IapManagerLambda(4, this, code).invokeSuspend()
    }

    companion object {
        /**
         * Volatile so that a new instance written in init is visible to other threads that read
         * it.
         */
        @Volatile
        var instance: IapManager? = null
            private set
        /**
         * Preferences key for a product's flag: "abc" becomes "abc-purchased".
         */
        fun purchasedKey(s: String): String = s + "-purchased"
    }
}

typealias PurchaseManager = IapManager
