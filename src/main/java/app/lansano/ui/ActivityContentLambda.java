/*
 * Composes the screen for an AboutFragment in two nested levels chosen by variant. A nonzero
 * instance wraps a variant-0 copy of itself in AppUi.AppTheme. The variant-0 copy then places a
 * ContentLambda for the fragment inside ScreenScaffold, together with the activity and fragment.
 * Both levels share the same activity and fragment references, so building one nonzero instance is
 * enough to get the themed, scaffolded screen.
 */
package app.lansano.ui;

import app.iap.ContentLambda;
import app.ui.AppUi;
import com.zalleren.android.ui.lansano.LansanoMainActivity;

public final class ActivityContentLambda implements Y3.d_2 {
    /**
     * Selects the branch in invoke: 0 composes the scaffold, and every other value composes the
     * theme around a new variant-0 instance.
     */
    public final int variant;
    public final LansanoMainActivity activity;
    public final AboutFragment fragment;

    public ActivityContentLambda(LansanoMainActivity activity, AboutFragment fragment, int variant) {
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
                        AboutFragment fragment = this.fragment;
                        // ContentLambda gets selector 7 and the fragment, and is passed through
                        // Z.j.e with a fixed key and the composer; the returned value becomes the
                        // scaffold's content slot.
                        Z.d_2 content = Z.j.e(695999789, new ContentLambda(7, fragment), composer);
                        ScreenScaffoldKt.ScreenScaffold(activity, fragment, content, composer, 384);
                    }
                    return N3.G_2.a;
                }
            default:
                {
                    R.n_2 composer = (R.n_2) composerArg;
                    R.s_2 composerImpl;
                    // Same low-two-bits test as in case 0: with 6, 6 & 3 = 2 and C() decides; with
                    // 1, 1 & 3 = 1 and the theme is composed.
                    if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                        composerImpl.T();
                    } else {
                        AboutFragment fragment = this.fragment;
                        // The inner instance reuses this activity and fragment, so the scaffold
                        // built in case 0 is what ends up inside AppTheme.
                        AppUi.AppTheme(Z.j.e(1063711915, new ActivityContentLambda(activity, fragment, 0), composer), composer, 48);
                    }
                    return N3.G_2.a;
                }
        }
    }
}
