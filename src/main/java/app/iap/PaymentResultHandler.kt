/*
 * A suspending callback that confirms a payment once the payment entry activity reports success.
 * It reads the pending product id from the manager's preferences and tries a product sync through
 * fetchOnIo. If that sync fails, it queries the stored order on the IO dispatcher and, when the
 * server reports SUCCESS, retries the sync. Every return path reports through manager.onResult,
 * then calls clearPending and finishes the activity, so both pending keys must be read before any
 * clearing.
 */
package app.iap

import android.util.Log
import android.widget.Toast
import com.zalleren.android.platform.network.model.PaymentOrderQueryResult
import com.zalleren.android.platform.wxapi.WXPayEntryActivityImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class PaymentResultHandler(
    val manager: IapManager,
    val activity: WXPayEntryActivityImpl
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ctx = manager.context
        Toast.makeText(ctx, "支付成功，正在确认...", Toast.LENGTH_SHORT).show()

        val pid = manager.getPreferences().getString(manager.pendingProductKey, null)
        // A blank id is treated like a missing one, since no product could be synced for it.
        if (pid == null || pid.isBlank()) {
            Log.e("IapManager", "Missing pending productId when handling payment result")
            Toast.makeText(ctx, "无法确认购买商品，请稍后恢复已购", Toast.LENGTH_LONG).show()
            manager.onResult?.invoke(false)
            manager.clearPending()
            activity.finish()
            return
        }

        kotlinx.coroutines.delay(100L)

        // An immediate successful sync ends here with true, without querying the order at all.
        if (manager.fetchOnIo(pid)) {
            manager.onResult?.invoke(true)
            manager.clearPending()
            activity.finish()
            return
        }

        val outTradeNoForRetry = manager.getPreferences().getString(manager.pendingOrderKey, null)
        if (outTradeNoForRetry == null) {
            Log.w("IapManager", "No pending outTradeNo and target product sync failed: $pid")
            manager.onResult?.invoke(false)
            manager.clearPending()
            activity.finish()
            return
        }

        // The network query runs on the IO dispatcher, and the coroutine then resumes on the
        // caller's context for the toasts that follow.
        val orderQueryResult: PaymentOrderQueryResult = withContext(kotlinx.coroutines.Dispatchers.IO) {
            manager.getTokenStore().queryPaymentOrder(outTradeNoForRetry)
        }

        // Any nonzero code, or a trade state other than SUCCESS, fails; the branches below only
        // choose the message. For example, code 0 with NOTPAY gives the processing toast, code
        // 4092 the amount mismatch, and code 4093 the appId mismatch.
        if (orderQueryResult.code != 0 || orderQueryResult.data?.tradeState != "SUCCESS") {
            if (orderQueryResult.code == 0 && (orderQueryResult.data?.tradeState == "NOTPAY" || orderQueryResult.data?.tradeState == "USERPAYING")) {
                Toast.makeText(ctx, "支付处理中，请稍后刷新", Toast.LENGTH_LONG).show()
                manager.onResult?.invoke(false)
                manager.clearPending()
                activity.finish()
                return
            }
            
            if (orderQueryResult.code == 4092) {
                Toast.makeText(ctx, orderQueryResult.message ?: "支付金额异常，请联系客服", Toast.LENGTH_LONG).show()
                Log.e("IapManager", "Order amount mismatch: ${orderQueryResult.data}")
                manager.onResult?.invoke(false)
                manager.clearPending()
                activity.finish()
                return
            }

            if (orderQueryResult.code == 4093) {
                Toast.makeText(ctx, orderQueryResult.message ?: "支付 App 异常，请联系客服", Toast.LENGTH_LONG).show()
                Log.e("IapManager", "Order appId mismatch: ${orderQueryResult.data}")
                manager.onResult?.invoke(false)
                manager.clearPending()
                activity.finish()
                return
            }
            
            Toast.makeText(ctx, orderQueryResult.message ?: "订单确认失败，请联系客服", Toast.LENGTH_LONG).show()
            Log.e("IapManager", "Order query failed or not success: $orderQueryResult")
            manager.onResult?.invoke(false)
            manager.clearPending()
            activity.finish()
            return
        }

        Log.d("IapManager", "Order query confirmed success, retrying sync for product: $pid")
        // Payment is confirmed server-side; retry the product sync a few times
        var finalResult = false
        // All three attempts run even after one succeeds, so this loop always waits about 1.5 s in
        // total. finalResult stays true once any attempt has succeeded.
        for (retry in 0 until 3) {
            kotlinx.coroutines.delay(500L)
            if (manager.fetchOnIo(pid)) {
                finalResult = true
            }
        }

        if (finalResult) {
            manager.onResult?.invoke(true)
        } else {
            Toast.makeText(ctx, "支付已确认，但权益同步延迟，请稍后刷新", Toast.LENGTH_LONG).show()
            manager.onResult?.invoke(false)
        }

        manager.clearPending()
        activity.finish()
    }
}
