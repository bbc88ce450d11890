/*
 * Returns a lifecycle observer that acts only on ON_RESUME: it re-reads purchase session readiness
 * (a null host counts as not ready), closes the owner fragment's sheets and restarts list loading
 * if a load is pending.
 */
package app.iap

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 页面恢复时刷新购买会话状态，并在需要时重新加载。
 */
private fun ResumeObserver(
    host: PurchaseHost?,
    sessionReady: MutableState<Boolean>,
    resumeLoadPending: MutableState<Boolean>,
    ownerFragment: BaseFragment,
): LifecycleEventObserver = LifecycleEventObserver { _, event ->
    if (event != Lifecycle.Event.ON_RESUME) return@LifecycleEventObserver
    val ready = host?.isPurchaseSessionReady() == true
    sessionReady.value = ready
    // A shown login sheet is always closed; when the session is still not ready, the purchase
    // confirmation is closed too.
    if (ownerFragment.showLoginSheet) {
        if (ready) ownerFragment.showLoginSheet = false
        else {
            ownerFragment.showLoginSheet = false
            ownerFragment.showPurchaseConfirm = false
        }
    }
    if (resumeLoadPending.value) {
        // The load runs in the view lifecycle scope, so it is cancelled if the fragment's view is
        // destroyed.
        ownerFragment.viewLifecycleOwner.lifecycleScope.launch {
            ListLoadingCoroutine(host, ownerFragment, sessionReady, resumeLoadPending)
        }
    }
}
