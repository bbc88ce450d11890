/*
 * Receives a Boolean outcome and routes it into a CalveraPurchaseFragment. caseIndex 0 and 1
 * forward the value on the UI thread to a DialogResultRunnable with the same index. Any other
 * index reacts only to FALSE, by clearing showConfirm and showSheet. Every path returns
 * kotlin.Unit.INSTANCE.
 */
package app.iap;

import android.app.Activity;

import kotlin.jvm.functions.Function1;

public final class VisibilityLambda implements Function1 {
    public final int caseIndex;
    public final CalveraPurchaseFragment owner;

    public VisibilityLambda(CalveraPurchaseFragment calveraPurchaseFragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = calveraPurchaseFragment;
    }

    @Override
    public final Object invoke(Object value) {
        // The argument is unboxed without a check, so null or a non-Boolean value throws before
        // any case runs.
        boolean booleanValue = ((Boolean) value).booleanValue();
        int index = this.caseIndex;
        CalveraPurchaseFragment calveraPurchaseFragment = this.owner;
        switch (index) {
            case 0:
                // If getActivity() returns null, no runnable is queued and the result is dropped.
                Activity activity = calveraPurchaseFragment.getActivity();
                if (activity != null) {
                    // runOnUiThread runs the runnable at once when already on the UI thread, and
                    // otherwise posts it to that thread.
                    activity.runOnUiThread(new DialogResultRunnable(calveraPurchaseFragment, booleanValue, 0));
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                Activity activity2 = calveraPurchaseFragment.getActivity();
                if (activity2 != null) {
                    activity2.runOnUiThread(new DialogResultRunnable(calveraPurchaseFragment, booleanValue, 1));
                }
                return kotlin.Unit.INSTANCE;
            default:
                if (!booleanValue) {
                    calveraPurchaseFragment.showConfirm.setValue(Boolean.FALSE);
                    calveraPurchaseFragment.showSheet.setValue(Boolean.FALSE);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
