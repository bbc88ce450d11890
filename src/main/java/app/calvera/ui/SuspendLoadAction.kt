/*
 * Suspending coroutine block that writes a purchase check into loadingState. Mode 1 checks the
 * ciyu purchase and treats a null repository as purchased. Any other mode checks the calvera
 * package and needs a non-null repository.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.iap.IapManager
import kotlinx.coroutines.CoroutineScope

class SuspendLoadAction(
    private val repository: IapManager?,
    private val loadingState: MutableState<Boolean>,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (mode == 1) {
            loadingState.value = repository?.isCiyuPurchased() ?: true
        } else {
            val state = loadingState
            state.value = repository!!.isProductPurchased(repository.getCalveraPackage())
        }
    }
}
