/*
 * Reacts to a boolean outcome for a PurchaseFragment, chosen by index. Indexes 0 and 2 behave
 * alike: they clear isPurchased first; on true they send a purchase update, show a long
 * purchase-success toast and trigger back navigation; on false they show a purchase-failed toast.
 * Index 1 handles restore: on true it sends the update, shows the restore-success toast and
 * navigates back, leaving isPurchased as it was; on false it only clears isPurchased. Any other
 * index only clears isPurchased, and only on false.
 */
package app.iap;

import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.zalleren.android.R;

public final /* synthetic */ class BooleanResultHandler implements Function1<Boolean, Unit> {
    public final /* synthetic */ int index;
    public final PurchaseFragment owner;

    public /* synthetic */ BooleanResultHandler(final PurchaseFragment purchaseFragment, final int index) {
        this.index = index;
        this.owner = purchaseFragment;
    }

    @Override
    public final Unit invoke(final Boolean o) {
        // Unboxing the argument throws NullPointerException if the callback is ever given null
        // instead of a Boolean.
        final boolean booleanValue = o;
        switch (this.index) {
            case 0: {
                final PurchaseFragment purchaseFragment = this.owner;
                purchaseFragment.isPurchased().setValue(Boolean.FALSE);
                if (booleanValue) {
                    purchaseFragment.sendPurchaseUpdate();
                    // The literal 1 passed as duration equals Toast.LENGTH_LONG. requireContext
                    // throws IllegalStateException if the fragment is no longer attached.
                    final Toast toast4 = Toast.makeText(purchaseFragment.requireContext(), purchaseFragment.getString(R.string.iap_purchase_success), 1);
                    toast4.show();
                    // Back navigation runs after the toast is queued, so the message is still
                    // shown while the screen closes. requireActivity throws if the fragment has
                    // been detached.
                    purchaseFragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    break;
                }
                final Toast toast5 = Toast.makeText(purchaseFragment.requireContext(), purchaseFragment.getString(R.string.iap_purchase_failed), 1);
                toast5.show();
                break;
            }
            case 1: {
                final PurchaseFragment purchaseFragment3 = this.owner;
                if (booleanValue) {
                    purchaseFragment3.sendPurchaseUpdate();
                    final Toast toast2 = Toast.makeText(purchaseFragment3.requireContext(), purchaseFragment3.getString(R.string.iap_restore_success), 1);
                    toast2.show();
                    purchaseFragment3.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    break;
                }
                // Unlike indexes 0 and 2, a failed restore shows no toast; it only resets the
                // flag.
                purchaseFragment3.isPurchased().setValue(Boolean.FALSE);
                break;
            }
            case 2: {
                final PurchaseFragment purchaseFragment5 = this.owner;
                purchaseFragment5.isPurchased().setValue(Boolean.FALSE);
                if (booleanValue) {
                    purchaseFragment5.sendPurchaseUpdate();
                    final Toast toast6 = Toast.makeText(purchaseFragment5.requireContext(), purchaseFragment5.getString(R.string.iap_purchase_success), 1);
                    toast6.show();
                    purchaseFragment5.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    break;
                }
                final Toast toast7 = Toast.makeText(purchaseFragment5.requireContext(), purchaseFragment5.getString(R.string.iap_purchase_failed), 1);
                toast7.show();
                break;
            }
            default: {
                if (!booleanValue) {
                    this.owner.isPurchased().setValue(Boolean.FALSE);
                }
                break;
            }


        }


        return Unit.INSTANCE;
    }
}
