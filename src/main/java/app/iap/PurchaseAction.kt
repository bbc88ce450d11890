/*
 * Click handler for LansanoPurchaseFragment. Case 0 shows the sheet, or while loading is set it
 * marks the purchase flag and asks the IapManager to restore purchases with an IapCallback. Other
 * cases clear loading, show the sheet and call isLoggedIn.
 */
package app.iap

import androidx.compose.runtime.MutableState

/**
 * 按钮点击操作：模式 0 发起购买，其他模式重置状态并调用 IapManager
 */
class PurchaseAction(
    private val viewModel: LansanoPurchaseFragment,
    private val isLoading: MutableState<Boolean>,
    private val isShown: MutableState<Boolean>,
    private val caseIndex: Int
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                if (!isLoading.value) {
                    isShown.value = true
                } else {
                    // isPurchased is set true before restorePurchase is called.
                    viewModel.isPurchased.value = true
                    val iapCallback = IapCallback(viewModel, 0)
                    val iapMgr = viewModel.iapManager
                    iapMgr.restorePurchase(viewModel.T(), iapCallback)
                }
            }
            else -> {
                isLoading.value = false
                isShown.value = true
                viewModel.iapManager.isLoggedIn()
            }
        }
    }
}
