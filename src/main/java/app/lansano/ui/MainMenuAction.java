package app.lansano.ui;

import app.iap.PurchaseFragment;
import com.zalleren.android.ui.lansano.LansanoMainActivity;

/**
 * The variant picks the menu action: 0 opens the purchase screen, 1 searches favorites, 2 opens
 * the dictionary store, 3 searches history, and any other value shows about.
 */
public final class MainMenuAction implements Y3.a_2 {
    public final int variant;
    public final HomeNavigator2 navigator;

    public MainMenuAction(HomeNavigator2 navigator, int variant) {
        this.variant = variant;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        // Cases 0 and 2 share this variable. Each assigns it only after the instanceof check
        // passes.
        LansanoMainActivity activity = null;
        N3.G_2 unit = N3.G_2.a;
        HomeNavigator2 navigator = this.navigator;
        switch (variant) {
            case 0:
                // With a null navigator, every variant does nothing and still returns the same
                // value.
                if (navigator != null) {
                    i.h_2 host = navigator.fragment.L();
                    // If the value is not a LansanoMainActivity, activity stays null and no
                    // fragment is shown.
                    if (host instanceof LansanoMainActivity) {
                        activity = (LansanoMainActivity) host;
                    }
                    if (activity != null) {
                        PurchaseFragment purchaseFragment = new PurchaseFragment();
                        activity.showFragment(purchaseFragment, true, false);
                    }
                }
                return unit;
            case 1:
                if (navigator != null) {
                    navigator.openSearch("/favorite");
                }
                return unit;
            case 2:
                if (navigator != null) {
                    i.h_2 host = navigator.fragment.L();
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
            default:
                if (navigator != null) {
                    navigator.showAbout();
                }
                return unit;
        }
    }
}
