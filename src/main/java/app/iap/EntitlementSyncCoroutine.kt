/*
 * Runs IapManager purchase and session work as a suspend function chosen by kind, switching
 * dispatchers per branch; any kind outside 0 to 2 copies active entitlements into IapManager.
 */
package app.iap

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EntitlementSyncCoroutine(
    val kind: Int,
    val iapManager: IapManager) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> {
                val purchaseKey = iapManager.getCalveraPackage()
                withContext(Dispatchers.IO) { IapManagerLambda(2, iapManager, purchaseKey).invokeSuspend() }
            }
            1 -> {
                // Logout runs on the caller's context, the preferences are cleared after it, and
                // only then does the runToast call move to Dispatchers.Main.
                iapManager.getTokenStore().logout()
                // 清理状态
                iapManager.getPreferences().edit().clear().apply()
                withContext(Dispatchers.Main) { LogoutCoroutine(iapManager).runToast() }
                Unit
            }
            2 -> {
                // Kind 3 falls into the else branch, so this runs syncEntitlements on the IO
                // dispatcher and drops its Boolean result.
                withContext(Dispatchers.IO, EntitlementSyncCoroutine(3, iapManager))
                Unit
            }
            else -> syncEntitlements()
        }
    }

    /**
     * Returns true only for a non-null list that holds at least one active entitlement, with no
     * exception thrown; for example, two inactive entitlements give false.
     */
    private suspend fun syncEntitlements(): Boolean {
    var changed = false
    try {
        val entitlements = iapManager.getTokenStore().getUserEntitlements()
        if (entitlements == null) {
            return changed
        }
        // Only reported as changed once every entitlement went through without an exception
        var synced = false
        for (entitlement in entitlements) {
            if (entitlement.isActive) {
                val key = entitlement.key
                iapManager.markPurchased(key)
                Log.d("IapManager", "Synced entitlement: ${entitlement.key} -> $key")
                synced = true
            }
        }
        changed = synced
    } catch (e: Exception) {
        Log.e("IapManager", "syncEntitlementsInternal exception", e)
    }
    return changed
}
}
