/*
 * Applies a true/false outcome to a CalveraPurchaseFragment; VisibilityLambda queues it through
 * runOnUiThread. caseIndex 0 clears purchasing, and any other index clears showConfirm and
 * showSheet. On success, both branches mark the package from getCalveraPackage as purchased, call
 * notifyPurchaseUpdate, show a toast and call goBack.
 */
package app.iap;

import com.zalleren.android.R;

public final class DialogResultRunnable implements Runnable {
    public final int caseIndex;
    public final CalveraPurchaseFragment owner;
    public final boolean success;

    public DialogResultRunnable(CalveraPurchaseFragment calveraPurchaseFragment, boolean success, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = calveraPurchaseFragment;
        this.success = success;
    }

    @Override
    public final void run() {
        CalveraPurchaseFragment calveraPurchaseFragment = this.owner;
        switch (this.caseIndex) {
            case 0:
                // When isAdded() is false, the outcome is dropped with no state change.
                if (calveraPurchaseFragment.isAdded()) {
                    calveraPurchaseFragment.purchasing.setValue(Boolean.FALSE);
                    if (this.success) {
                        // A null view model skips only markPurchased; notifyPurchaseUpdate, the
                        // toast and goBack still run.
                        IapManager iapManager = calveraPurchaseFragment.getViewModel();
                        if (iapManager != null) {
                            iapManager.markPurchased(iapManager.getCalveraPackage());
                        }
                        calveraPurchaseFragment.notifyPurchaseUpdate();
                        calveraPurchaseFragment.showToast(new Object[0], R.string.iap_purchase_success, 1);
                        calveraPurchaseFragment.goBack();
                        break;
                    } else {
                        // On failure the fragment stays open: purchasing is already FALSE, and
                        // only the failure toast is shown, with flag 0 instead of 1.
                        calveraPurchaseFragment.showToast(new Object[0], R.string.iap_purchase_failed, 0);
                        break;
                    }
                }
                break;
            default:
                // The same isAdded guard applies here; a false success clears the two flags and
                // stops, with no toast and no goBack.
                if (calveraPurchaseFragment.isAdded()) {
                    calveraPurchaseFragment.showConfirm.setValue(Boolean.FALSE);
                    calveraPurchaseFragment.showSheet.setValue(Boolean.FALSE);
                    if (this.success) {
                        IapManager iapManager2 = calveraPurchaseFragment.getViewModel();
                        if (iapManager2 != null) {
                            iapManager2.markPurchased(iapManager2.getCalveraPackage());
                        }
                        calveraPurchaseFragment.notifyPurchaseUpdate();
                        calveraPurchaseFragment.showToast(new Object[0], R.string.calvera_pro_restored, 1);
                        calveraPurchaseFragment.goBack();
                        break;
                    }
                }
                break;
        }
    }
}
