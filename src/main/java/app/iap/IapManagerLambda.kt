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
    suspend fun invokeSuspend(): Any? {
        when (variant) {
            0 -> return iapManager.checkProductPurchased(productId)

            1 -> try {
                val entitlements = iapManager.getTokenStore().getUserEntitlements()
                var found = false
                // Every active entitlement is marked purchased, not only the one asked for. A null
                // list or no active match yields false.
                entitlements?.forEach { entitlement ->
                    if (entitlement.isActive()) {
                        val key = entitlement.getKey()
                        iapManager.markPurchased(key)
                        if (key == productId) found = true
                    }
                }
                return found
            } catch (e: Exception) {
                Log.e("IapManager", "checkProductPurchased exception", e)
                return false
            }

            2 -> try {
                val response = iapManager.getTokenStore().getBackendService().getProduct(productId)
                if (response.isSuccess()) {
                    // A failed response or an exception both yield null, so callers cannot tell
                    // the two apart.
                    return response.getData() as Product?
                } else {
                    Log.e("IapManager", "getProductDetails failed: ${response.getCode()} ${response.getMessage()}")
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
                val authResponse = iapManager.getTokenStore().getBackendService().wechatLogin(
                    productId,
                    iapManager.lazyStore.value.appKey,
                    "authorization_code",
                    "zh_CN"
                )
                // A success with null data takes the failure path below.
                if (authResponse.isSuccess() && authResponse.getData() != null) {
                    val loginResult = authResponse.getData() as LoginResult
                    iapManager.getTokenStore().saveTokens(
                        loginResult.getToken(),
                        loginResult.getRefreshToken()
                    )
                    iapManager.getTokenStore().saveUserInfo(loginResult.getUser())
                    // Tokens and user info are saved before the login callback runs on the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        SuspendTaskLambda(loginResult, iapManager, 3).invokeSuspend()
                    }
                    return Unit
                }
                // Failure callbacks also run on the main thread: variant 0 gets the response,
                // variant 1 gets the exception.
                withContext(Dispatchers.Main) {
                    AsyncTaskLambda(iapManager, authResponse, 0).invokeSuspend()
                }
                return Unit
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    AsyncTaskLambda(iapManager, e, 1).invokeSuspend()
                }
                return Unit
            }

            else -> try {
                // Same check as variant 1, but exceptions are swallowed without logging.
                val entitlements = iapManager.getTokenStore().getUserEntitlements()
                var found = false
                entitlements?.forEach { entitlement ->
                    if (entitlement.isActive()) {
                        val key = entitlement.getKey()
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
