/*
 * Has the same two-level shape as the content lambda, keyed on CalveraSearchState instead of text.
 * A non-zero kind wraps a kind-0 copy of itself inside ThemeKt.AppTheme. Kind 0 wraps
 * ContentLambda(1, state) and passes it, with the activity and state, to
 * CalveraLocals.ProvideLocals.
 */
package app.calvera.ui;

import com.zalleren.android.ui.calvera.CalveraMainActivity;

import common.ThemeKt;
import app.iap.ContentLambda;

public final class CalveraScreenLambda implements Y3.d_2 {

    public final int kind;

    public final CalveraMainActivity activity;

    public final CalveraSearchState state;

    public CalveraScreenLambda(CalveraMainActivity mainActivity, CalveraSearchState state, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object arguments) {
        switch (this.kind) {
            case 0: {
                R.n_2 composer = (R.n_2) obj;
                R.s_2 composerImpl;

                // Same bit test as the content lambda: an argument of 2, 6 or 10 with C()
                // returning true leads only to T().
                if ((((Number) arguments).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                    composerImpl.T();
                } else {
                    CalveraSearchState state = this.state;
                    Z.d_2 content = Z.j.e(-1387172998, new ContentLambda(1, state), composer);
                    CalveraLocals.ProvideLocals(this.activity, state, content, composer, 384);
                }
                return N3.G_2.a;
            }
            default: {
                R.n_2 composer = (R.n_2) obj;
                R.s_2 composerImpl;

                if ((((Number) arguments).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                    composerImpl.T();
                } else {
                    CalveraSearchState state = this.state;
                    // The inner instance gets kind 0, so when it is invoked it takes the
                    // ProvideLocals branch with the same activity and state.
                    ThemeKt.AppTheme(Z.j.e(-303346013, new CalveraScreenLambda(this.activity, state, 0), composer), composer, 48);
                }
                return N3.G_2.a;
            }
        }
    }
}
