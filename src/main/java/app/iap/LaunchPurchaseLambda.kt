/*
 * Drives the purchase of one product from a coroutine: it checks ownership on the IO dispatcher,
 * then either finishes an already-owned purchase or starts a new purchase through IapManager,
 * updating view model flags and toasts.
 */
package app.iap

import android.util.Log
import app.calvera.ui.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaunchPurchaseLambda(
    private val viewModel: MainViewModel,
    private val showLoading: Boolean,
    private val iapManager: IapManager,
    private val productId: String
) {
    suspend fun invokeSuspend() {
        try {
            val alreadyPurchased = withContext(Dispatchers.IO) {
                IapManagerLambda(0, iapManager, productId).invokeSuspend()
            } as Boolean
            // Stops silently when logged out, even after the check; the catch block likewise
            // changes state only when logged in.
            if (!viewModel.isLoggedIn()) return
            if (alreadyPurchased) {
                val vm = viewModel.getViewModel()
                // Marking is skipped when getViewModel returns null, but the pending state is
                // still cleared and the toast still shown.
                vm?.markPurchased(vm.pendingProductKey())
                viewModel.clearPending()
                viewModel.showToast(arrayOf<Any>(), 2131689501, 0)
                viewModel.isPurchased.value = false
                viewModel.sendWeChatAuth()
                return
            }
            if (!showLoading) {
                // isRestoring is raised only when showLoading is false.
                viewModel.isRestoring.value = true
            }
            iapManager.startPurchase(productId) {
                viewModel.notifyPurchaseUpdate()
            }
        } catch (e: Exception) {
            Log.e("CalveraUpgradeView", "launchPurchase exception", e)
            if (viewModel.isLoggedIn()) {
                viewModel.isPurchased.value = false
                viewModel.isRestoring.value = false
                // A null exception message becomes an empty toast argument.
                viewModel.showToast(arrayOf<Any>(e.message ?: ""), 2131689840, 0)
            }
        }
    }
}
