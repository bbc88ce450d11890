/*
 * Resets upgrade screen state: variant 0 restarts price loading, and any other variant clears
 * isPurchased.
 */
package app.iap

import androidx.lifecycle.viewModelScope
import app.voice.BillingCoroutineTask
import kotlinx.coroutines.launch

class ResetUpgradeStateLambda(
    private val variant: Int,
    private val viewModel: LansanoUpgradeView
) {
    suspend fun invokeSuspend() {
        when (variant) {
            0 -> {
                // Runs only while no price is shown; it resets the flags and then launches
                // BillingCoroutineTask variant 4 in viewModelScope without awaiting it.
                if (viewModel.priceText.value == null) {
                    viewModel.retryCount.value = 0
                    viewModel.isLoading.value = true
                    viewModel.priceText.value = null
                    viewModel.errorText.value = null
                    viewModel.viewModelScope.launch {
                        BillingCoroutineTask(viewModel, 4).invokeSuspend()
                    }
                }
            }
            else -> {
                viewModel.isPurchased.value = false
            }
        }
    }
}
