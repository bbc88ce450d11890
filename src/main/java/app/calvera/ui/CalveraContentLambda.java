/*
 * Nests content for CalveraMainActivity in two levels. Any non-zero kind puts a kind-0 copy of
 * itself, built through Z.j.e, inside ThemeKt.AppTheme. Kind 0 puts a ComposableContentSlot of the
 * text and activity inside CalveraLocals.ProvideLocals, together with the search state. Activity,
 * state and text pass down unchanged.
 */
package app.calvera.ui;

import com.zalleren.android.ui.calvera.CalveraMainActivity;

import common.ThemeKt;

public final class CalveraContentLambda implements Y3.d_2 {

    /**
     * Selects the branch in invoke: 0 for the locals layer, any other value for the theme layer.
     */
    public final int kind;

    public final CalveraMainActivity activity;

    public final CalveraSearchFragment2 state;

    public final String text;

    public CalveraContentLambda(CalveraMainActivity mainActivity, CalveraSearchFragment2 calveraSearchState, String str, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.state = calveraSearchState;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj, Object arguments) {
        switch (this.kind) {
            case 0: {
                R.n_2 composer = (R.n_2) obj;
                R.s_2 composerImpl;

                // Taken only when the low two bits of the int argument equal 2 (6 & 3 = 2, while 7
                // & 3 = 3) and C() on the composer returns true; then only T() runs.
                if ((((Number) arguments).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                    composerImpl.T();
                } else {
                    CalveraMainActivity activity = this.activity;
                    Z.d_2 content = Z.j.e(1354939972, new ComposableContentSlot(2, this.text, activity), composer);
                    CalveraLocals.ProvideLocals(activity, this.state, content, composer, 384);
                }
                return N3.G_2.a;
            }
            default: {
                R.n_2 composer = (R.n_2) obj;
                R.s_2 composerImpl;

                if ((((Number) arguments).intValue() & 3) == 2 && (composerImpl = (R.s_2) composer).C()) {
                    composerImpl.T();
                } else {
                    String text = this.text;
                    ThemeKt.AppTheme(Z.j.e(1570592685, new CalveraContentLambda(this.activity, this.state, text, 0), composer), composer, 48);
                }
                return N3.G_2.a;
            }
        }
    }
}
