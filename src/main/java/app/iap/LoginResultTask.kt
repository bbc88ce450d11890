package app.iap

import android.util.Log
import android.widget.Toast
import com.zalleren.android.R
import com.zalleren.android.platform.network.model.ApiResponse
import com.zalleren.android.platform.network.model.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The WeChat login outcome on the main thread: variant 0 a failed response, 1 an exception
 * (AsyncTaskLambda kinds 0 and 1), 3 a saved login (SuspendTaskLambda kind 3).
 */
internal class LoginResultTask(
    private val variant: Int,
    private val primary: Any?,
    private val secondary: IapManager
) {

    suspend fun run(): Any? = when (variant) {
        0 -> {
            val response = primary as ApiResponse<*>
            // Only the pending product key is removed; the pending order key is kept.
            secondary.getPreferences().edit().remove(secondary.pendingProductKey).apply()
            Toast.makeText(secondary.context, "登录失败: ${response.message}", Toast.LENGTH_LONG).show()
        }

        1 -> {
            val ex = primary as Exception
            secondary.getPreferences().edit().remove(secondary.pendingProductKey).apply()
            Toast.makeText(secondary.context, "登录异常: ${ex.message}", Toast.LENGTH_SHORT).show()
        }

        else -> {
            val manager = secondary
            val context = manager.context
            val user = (primary as LoginResult).user
            Log.i("IapManager", "Login success: userId=" + user?.id)
            // No pending product means a plain login. The toast shows, and the sync runs on IO.
            val productKey = manager.getPreferences().getString(manager.pendingProductKey, null)
            if (productKey == null) {
                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
                CoroutineScope(Dispatchers.IO).launch { EntitlementSyncCoroutine(2, manager).invoke(this) }
            } else {
                // The pending key is cleared before use, so a later login does not retry the same
                // purchase.
                manager.getPreferences().edit().remove(manager.pendingProductKey).apply()
                // An existing entitlement skips the purchase and reports success to the listener.
                if (manager.verifyPurchase(productKey)) {
                    Toast.makeText(context, context.getString(R.string.iap_already_purchased), Toast.LENGTH_LONG).show()
                    manager.onResult?.invoke(true)
                } else {
                    Toast.makeText(context, "登录成功，正在发起支付...", Toast.LENGTH_SHORT).show()
                    // Otherwise this resumes the purchase that was held back until login.
                    manager.startPurchase(productKey, null)
                }
            }
        }
    }
}
