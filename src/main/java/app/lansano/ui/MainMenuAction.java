/*
 * Runs one of five menu actions through a HomeNavigator2, chosen by variant. 0 opens a
 * PurchaseFragment, 2 opens a DictionaryStoreFragment, 1 and 3 open search with "/favorite" or
 * "/history", and any other value calls showAbout. When navigator is null, every branch does
 * nothing and still returns Unit.INSTANCE.
 */
package app.lansano.ui;

import androidx.fragment.app.FragmentActivity;
import app.iap.PurchaseFragment;
import com.zalleren.android.ui.lansano.LansanoMainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainMenuAction implements Function0<Unit> {
    public final int variant;
    public final HomeNavigator2 navigator;

    public MainMenuAction(HomeNavigator2 navigator, int variant) {
        this.variant = variant;
        this.navigator = navigator;
    }

    @Override
    public final Unit invoke() {
        int variant = this.variant;
        // Starts null and is set only when the host activity is the main activity type, which
        // gates the fragment display in cases 0 and 2.
        LansanoMainActivity activity = null;
        Unit unit = Unit.INSTANCE;
        HomeNavigator2 navigator = this.navigator;
        switch (variant) {
            case 0:
                if (navigator != null) {
                    // requireActivity throws IllegalStateException when the navigator's fragment
                    // is not attached to an activity, so this step can fail rather than return
                    // null.
                    FragmentActivity host = navigator.getFragment().requireActivity();
                    // If the value is not a LansanoMainActivity, activity stays null and no
                    // fragment is shown.
                    if (host instanceof LansanoMainActivity) {
                        activity = (LansanoMainActivity) host;
                    }
                    if (activity != null) {
                        PurchaseFragment purchaseFragment = new PurchaseFragment();
                        // Called as showFragment(fragment, true, false); case 2 uses the same two
                        // flags for the store fragment.
                        activity.showFragment(purchaseFragment, true, false);
                    }
                }
                return unit;
            case 1:
                if (navigator != null) {
                    // The route string is passed as is; case 3 uses the same call with "/history".
                    navigator.openSearch("/favorite");
                }
                return unit;
            case 2:
                if (navigator != null) {
                    FragmentActivity host = navigator.getFragment().requireActivity();
                    if (host instanceof LansanoMainActivity) {
                        activity = (LansanoMainActivity) host;
                    }
                    if (activity != null) {
                        DictionaryStoreFragment storeFragment = new DictionaryStoreFragment();
                        activity.showFragment(storeFragment, true, false);
                    }
                }
                return unit;
            case 3:
                if (navigator != null) {
                    navigator.openSearch("/history");
                }
                return unit;
            // Covers variant 4 and every value not matched above, including negatives.
            default:
                if (navigator != null) {
                    navigator.showAbout();
                }
                return unit;
        }
    }
}
