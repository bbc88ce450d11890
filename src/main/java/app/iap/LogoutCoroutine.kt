/*
 * Launches an entitlement sync on a fresh IO-dispatcher scope that no caller owns or cancels, and
 * separately shows a short toast.
 */
package app.iap

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LogoutCoroutine(val owner: IapManager) {

    fun runLaunch() {
        CoroutineScope(Dispatchers.IO).launch {
            EntitlementSyncCoroutine(1, owner).invoke(this)
        }
    }

    suspend fun runToast() {
        Toast.makeText(owner.context, "已退出登录", Toast.LENGTH_SHORT).show()
    }
}
