/*
 * Composes the screen for a DictionaryStoreFragment in two nested levels chosen by variant. A
 * nonzero instance wraps a variant-0 copy of itself in AppUi.AppTheme. The variant-0 copy places a
 * variant-2 ScreenContentLambda inside ScreenScaffold with the activity and fragment. Because
 * variant 2 of that class calls fragment.ScreenContent, the themed scaffold ends up showing the
 * fragment's ScreenContent.
 */
package app.lansano.ui;

import app.ui.AppUi;
import com.zalleren.android.ui.lansano.LansanoMainActivity;

public final class DialogContentLambda implements Y3.d_2 {
    /**
     * 0 composes the scaffold; every other value composes the theme around a new variant-0
     * instance.
     */
    public final int variant;
    public final LansanoMainActivity activity;
    public final DictionaryStoreFragment fragment;

    public DialogContentLambda(LansanoMainActivity activity, DictionaryStoreFragment fragment, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                {
                    R.n_2 composer = (R.n_2) composerArg;
                    R.s_2 composerImpl;
                    // Skip when nothing changed and the composer allows skipping
                    if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                        composerImpl.T();
                    } else {
                        DictionaryStoreFragment fragment = this.fragment;
                        // Variant 2 falls to the default branch of ScreenContentLambda, which
                        // calls fragment.ScreenContent(0, composer) unless skipped.
                        Z.d_2 content = Z.j.e(162087373, new ScreenContentLambda(fragment, 2), composer);
                        ScreenScaffoldKt.ScreenScaffold(activity, fragment, content, composer, 384);
                    }
                    return N3.G_2.a;
                }
            default:
                {
                    R.n_2 composer = (R.n_2) composerArg;
                    R.s_2 composerImpl;
                    // Same bit test as case 0: changed = 2 gives 2 & 3 = 2 and C() decides;
                    // changed = 3 gives 3, so the theme is composed.
                    if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                        composerImpl.T();
                    } else {
                        DictionaryStoreFragment fragment = this.fragment;
                        // The inner instance reuses this activity and fragment, so case 0 supplies
                        // the content placed inside AppTheme.
                        AppUi.AppTheme(Z.j.e(-7943093, new DialogContentLambda(activity, fragment, 0), composer), composer, 48);
                    }
                    return N3.G_2.a;
                }
        }
    }
}
