/*
 * Runs one of two suspend actions on subject, chosen by kind. Kind 0 casts it to
 * LansanoUpgradeView and either unlocks or starts a purchase, and any other kind nulls a held
 * value; a subject of the wrong type throws ClassCastException.
 */
package app.iap

import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope

class PurchaseUnlockCoroutine(
    val kind: Int,
    val purchased: Boolean,
    val subject: Any) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> unlock(subject as LansanoUpgradeView, purchased)
            else -> clearState(subject as R.j0_2)
        }
    }

    private fun unlock(view: LansanoUpgradeView, purchased: Boolean) {
    // When purchased is true, the class is marked purchased and the update is sent before the
    // toast; otherwise startPurchase is called with an IapCallback of kind 3.
    if (purchased) {
        Log.d("LansanoUpgradeView", "用户已经购买过，直接解锁")
        view.iapManager.markPurchased(view.ciyuClassName)
        view.sendPurchaseUpdate()
        Toast.makeText(view.M(), view.o(2131689501), Toast.LENGTH_LONG).show()
        view.L().a().c()
        view.isPurchased.value = false
    } else {
        view.iapManager.startPurchase(view.ciyuClassName, IapCallback(view, 3))
    }
}

    private fun clearState(state: R.j0_2) {
        if (state.getValue() != null) {
            state.setValue(null)
        }
    }
}
