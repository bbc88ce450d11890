/*
 * Runs one of several suspending purchase or account operations for a single productId, chosen by
 * variant. Variant 0 asks IapManager directly whether the product is purchased, and variant 3
 * queries a payment order. Variants 1 and else sync active entitlements, variant 2 fetches product
 * details, and variant 4 exchanges a login code for tokens. The return type is Any?, so each
 * caller must cast to the shape its variant yields. Variants 0 and 3 let exceptions reach the
 * caller, while the others turn failures into false, null or a failure result task.
 */
package app.iap

import android.util.Log
import com.zalleren.android.platform.network.model.LoginResult
import com.zalleren.android.platform.network.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IapManagerLambda(
    private val variant: Int,
    private val iapManager: IapManager,
    private val productId: String
) {
    /**
     * Yields a Boolean for variants 0, 1 and else, the product data or null for 2, the payment
     * order result for 3, and Unit for 4; LaunchPurchaseLambda casts its variant 0 result to
     * Boolean.
     */
    suspend fun invokeSuspend(): Any? {
        when (variant) {
            0 -> return iapManager.isProductPurchased(productId)

            1 -> try {
                val entitlements = iapManager.getTokenStore().getUserEntitlements()
                var found = false
                // Every active entitlement is marked purchased, not only the requested one, and
                // found turns true only on a key match; for example, active keys a and b with
                // productId b mark both and return true, while a null list returns false.
                entitlements?.forEach { entitlement ->
                    if (entitlement.isActive) {
                        val key = entitlement.key
                        iapManager.markPurchased(key)
                        if (key == productId) found = true
                    }
                }
                return found
            } catch (e: Exception) {
                // Any failure reports the product as not purchased instead of propagating.
                Log.e("IapManager", "checkProductPurchased exception", e)
                return false
            }

            2 -> try {
                val response = iapManager.getTokenStore().backendService.getProduct(productId)
                // A non-success response is logged with its code and message and gives null, the
                // same result as an exception.
                if (response.isSuccess) {
                    return response.data
                } else {
                    Log.e("IapManager", "getProductDetails failed: ${response.code} ${response.message}")
                    return null
                }
            } catch (e: Exception) {
                Log.e("IapManager", "getProductDetails exception", e)
                return null
            }

            3 -> return iapManager.getTokenStore().queryPaymentOrder(productId)
            // Here productId carries the WeChat authorization code
            4 -> try {
                Log.d("IapManager", "Exchanging code for token")
                val authResponse = iapManager.getTokenStore().backendService.wechatLogin(
                    productId,
                    iapManager.getTokenStore().appKey,
                    "authorization_code",
                    "zh_CN"
                )
                // Data is cast to LoginResult only after both success and non-null data are
                // confirmed.
                if (authResponse.isSuccess && authResponse.data != null) {
                    val loginResult = authResponse.data as LoginResult
                    // Tokens and user info are stored before the success task runs, so the task
                    // runs after the session is saved.
                    iapManager.getTokenStore().saveTokens(
                        loginResult.token,
                        loginResult.refreshToken
                    )
                    iapManager.getTokenStore().saveUserInfo(loginResult.user)
                    // Result tasks run on the main dispatcher with code 3 and the LoginResult on
                    // success, code 0 and the raw response on failure, or code 1 and the
                    // exception.
                    withContext(Dispatchers.Main) {
                        LoginResultTask(3, loginResult, iapManager).run()
                    }
                    return Unit
                }
                withContext(Dispatchers.Main) {
                    LoginResultTask(0, authResponse, iapManager).run()
                }
                return Unit
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    LoginResultTask(1, e, iapManager).run()
                }
                return Unit
            }

            else -> try {
                // This is the same entitlement scan as variant 1, except that an exception returns
                // false without logging.
                val entitlements = iapManager.getTokenStore().getUserEntitlements()
                var found = false
                entitlements?.forEach { entitlement ->
                    if (entitlement.isActive) {
                        val key = entitlement.key
                        iapManager.markPurchased(key)
                        if (productId == key) found = true
                    }
                }
                return found
            } catch (e: Exception) {
                return false
            }
        }
    }
}
