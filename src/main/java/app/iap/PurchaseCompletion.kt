/*
 * Ends a purchase attempt: a confirmed one is marked and reported with a long toast, otherwise a
 * new purchase is started.
 */
package app.iap

import android.content.Context
import android.widget.Toast
import com.zalleren.android.R

class PurchaseCompletion(val confirmed: Boolean, val activity: app.iap.IapPurchaseFragment, val onDone: () -> Unit) {
   fun complete() {
      // Both branches call onDone last, after the toast or startPurchase.
      if(this.confirmed) {
         this.activity.markPurchased()
         val context: Context = this.activity.requireContext()
         val message: CharSequence = this.activity.getString(R.string.iap_already_bought)
         Toast.makeText(context, message, 1).show()
         this.onDone.invoke()
      } else {
         val iapManager: IapManager = this.activity.iapManager
         iapManager.startPurchase(this.activity.productId(), null)
         this.onDone.invoke()
      }
   }
}
