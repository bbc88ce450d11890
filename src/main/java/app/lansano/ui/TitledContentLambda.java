/*
 * Composes a screen for a LansanoSearchFragment and a piece of text in two nested levels chosen by
 * variant. A nonzero instance wraps a variant-0 copy with the same activity, fragment and text in
 * AppUi.AppTheme. The variant-0 copy passes a ComposableContentSlot built from the text and
 * activity into ScreenScaffold with the activity and fragment. The fragment reaches only the
 * scaffold; the content slot sees only the text and activity.
 */
package app.lansano.ui;

import app.calvera.ui.ComposableContentSlot;
import app.ui.AppUi;
import com.zalleren.android.ui.lansano.LansanoMainActivity;

public final class TitledContentLambda implements Y3.d_2 {
    public final int variant;
    public final LansanoMainActivity activity;
    public final LansanoSearchFragment fragment;
    /**
     * Captured at construction and passed into ComposableContentSlot; the nonzero branch hands it
     * on to the inner instance.
     */
    public final String text;

    public TitledContentLambda(LansanoMainActivity activity, LansanoSearchFragment fragment, String text, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.fragment = fragment;
        this.text = text;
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
                        LansanoMainActivity activity = this.activity;
                        // ComposableContentSlot gets selector 5, the text and the activity; the
                        // result of Z.j.e with a fixed key becomes the scaffold's content.
                        Z.d_2 content = Z.j.e(-961005205, new ComposableContentSlot(5, this.text, activity), composer);
                        ScreenScaffoldKt.ScreenScaffold(activity, fragment, content, composer, 384);
                    }
                    return N3.G_2.a;
                }
            default:
                {
                    R.n_2 composer = (R.n_2) composerArg;
                    R.s_2 composerImpl;
                    // Same low-two-bits test as case 0: changed = 6 gives 2 and C() decides;
                    // changed = 1 gives 1 and the theme is composed.
                    if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                        composerImpl.T();
                    } else {
                        String text = this.text;
                        // A new variant-0 instance with the same activity, fragment and text
                        // supplies the scaffold placed inside AppTheme.
                        AppUi.AppTheme(Z.j.e(-942745495, new TitledContentLambda(this.activity, fragment, text, 0), composer), composer, 48);
                    }
                    return N3.G_2.a;
                }
        }
    }
}
