/*
 * Starts a WeChat Pay request for the given value, or runs a fetch, and reports a Boolean to an
 * optional callback. run records a pending order, creates the order on the IO dispatcher, checks
 * its app id and sends the pay request; every failure clears the pending entries, shows a toast
 * and reports false.
 */
package app.iap

import android.util.Log
import android.widget.Toast
import app.channel.ChannelResolver
import com.zalleren.android.platform.network.model.CreatePaymentOrderResponse
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PaymentOrderCoroutine(val owner: IapManager, val value: String, val callback: ((Boolean) -> Unit)?) {

    suspend fun runFetch() {
        // The callback receives the Boolean fetchOnIo returns; with a null callback the result is
        // dropped.
        val success = owner.fetchOnIo(value)
        callback?.invoke(success)
    }

    suspend fun run() {
        val context = owner.context
        val state = owner.wechatHolder
        try {
            Toast.makeText(context, "正在创建订单...", Toast.LENGTH_SHORT).show()

            // A random UUID without its four dashes gives a 32-character hex order id.
            val orderId = UUID.randomUUID().toString().replace("-", "")
            // These entries are written before the server call, so every failure path below calls
            // clearPending, while the success path leaves them in place.
            owner.getPreferences().edit()
                .putString(owner.pendingOrderKey, orderId)
                .putString(owner.pendingProductKey, value)
                .apply()

            val channel = ChannelResolver.resolve(context)
            // Only the network call moves to IO; the toasts and the callback run on the caller's
            // dispatcher.
            val response = withContext(Dispatchers.IO) {
                owner.getTokenStore().createPaymentOrder(orderId, value, channel, state.value.appKey)
            } as CreatePaymentOrderResponse?

            if (response == null) {
                owner.clearPending()
                Toast.makeText(context, "创建订单失败", Toast.LENGTH_SHORT).show()
                callback?.invoke(false)
                return
            } else {
                Log.d("IapManager", "Order created: prepayId=${response.prepayId}")
                val appId = response.payParams.appId
                val expectedAppId = state.value.appId
                // The order must be paid through the app id this client is configured for
                if (appId != expectedAppId) {
                    Log.e(
                        "IapManager",
                        "Payment appId mismatch: expected=${state.value.appId}, actual=$appId, appKey=${state.value.appKey}"
                    )
                    owner.clearPending()
                    Toast.makeText(context, "支付 App 配置异常，请联系客服", Toast.LENGTH_LONG).show()
                    callback?.invoke(false)
                    return
                }

                // The API is created and registered with the app id the server returned, which was
                // just checked against the configured one.
                val api = WXAPIFactory.createWXAPI(context, appId)
                api.registerApp(appId)
                val req = PayReq().apply {
                    this.appId = appId
                    this.partnerId = response.payParams.partnerId
                    this.prepayId = response.payParams.prepayId
                    this.nonceStr = response.payParams.nonceStr
                    this.timeStamp = response.payParams.timestamp
                    this.packageValue = response.payParams.packageValue
                    this.sign = response.payParams.sign
                }
                // A true callback reflects only that sendReq returned true; the payment's outcome
                // is not checked in this method.
                val result = api.sendReq(req)
                Log.d("IapManager", "WeChat Pay req sent: $result")
                if (!result) {
                    owner.clearPending()
                    Toast.makeText(context, "调起微信支付失败", Toast.LENGTH_SHORT).show()
                    callback?.invoke(false)
                    return
                } else {
                    callback?.invoke(true)
                    return
                }
            }
        } catch (e: Exception) {
            // Any exception in the block, including one from the network call, ends with
            // clearPending and a false callback.
            e.printStackTrace()
            owner.clearPending()
            Toast.makeText(context, "发起支付异常: ${e.message}", Toast.LENGTH_SHORT).show()
            callback?.invoke(false)
        }
    }
}
