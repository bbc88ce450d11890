/*
 * Composes parts of a DictionaryStoreFragment at three levels chosen by variant. Variant 1 reads a
 * value from the composer and calls O.P_2.a with ThemeDefaults.modifier and a variant-0 instance
 * as content. Variant 0 calls StoreScreen, and variant 2 or any higher value calls ScreenContent.
 * DialogContentLambda builds the variant-2 form. Each branch first applies the low-two-bits skip
 * test to changedArg.
 */
package app.lansano.ui;

import R.k1_2;
import app.calvera.theme.ThemeDefaults;

public final class ScreenContentLambda implements Y3.d_2 {
    public final int variant;
    public final DictionaryStoreFragment fragment;

    public ScreenContentLambda(DictionaryStoreFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                {
                    R.n_2 composer = (R.n_2) composerArg;
                    R.s_2 composerImpl;
                    // Skip when nothing changed and the composer allows skipping
                    if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                        composerImpl.T();
                    } else {
                        // Passes 0 as the change value rather than the incoming changedArg.
                        fragment.StoreScreen(0, composer);
                    }
                    return N3.G_2.a;
                }
            case 1:
                {
                    R.n_2 composer = (R.n_2) composerArg;
                    R.s_2 composerImpl;
                    // With changedArg 6, 6 & 3 = 2 and C() decides whether to skip; with 0 the
                    // branch composes.
                    if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                        composerImpl.T();
                    } else {
                        // The value read through j for this key is cast to O.w_2 and becomes the
                        // first argument of O.P_2.a; a different type there would fail the cast.
                        k1_2 local = O.y_2.a;
                        O.P_2.a((O.w_2) ((R.s_2) composer).j(local), null, ThemeDefaults.modifier,
                                Z.j.e(-1554528839, new ScreenContentLambda(fragment, 0), composer), composer, 3456);
                    }
                    return N3.G_2.a;
                }
            default:
                {
                    R.n_2 composer = (R.n_2) composerArg;
                    R.s_2 composerImpl;
                    if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                        composerImpl.T();
                    } else {
                        // Reached for variant 2 and any value other than 0 or 1.
                        fragment.ScreenContent(0, composer);
                    }
                    return N3.G_2.a;
                }
        }
    }
}
