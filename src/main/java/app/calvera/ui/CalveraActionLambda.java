/*
 * Renders an entry row for a stored word by passing it, the stored activity, the first argument
 * cast to R.n_2 and R.z_2.r(1) to SettingsRowKt.showEntry.
 */
package app.calvera.ui;

import com.zalleren.android.ui.calvera.CalveraMainActivity;
import app.calvera.screens.SettingsRowKt;

public final class CalveraActionLambda implements Y3.d_2 {
    public final int kind;
    public final String word;
    public final CalveraMainActivity activity;

    public CalveraActionLambda(String word, CalveraMainActivity activity, int i, int kind) {
        this.kind = kind;
        this.word = word;
        this.activity = activity;
    }

    /**
     * Both switch branches are identical, so kind has no effect on what is drawn. A second
     * argument that is not an Integer throws ClassCastException before the switch runs.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        R.n_2 composerValue = (R.n_2) composer;
        ((Integer) changed).getClass();
        switch (kind) {
            case 0:
                {
                    int r = R.z_2.r(1);
                    SettingsRowKt.showEntry(word, this.activity, composerValue, r);
                    break;
                }
            default:
                {
                    int r = R.z_2.r(1);
                    SettingsRowKt.showEntry(word, this.activity, composerValue, r);
                    break;
                }
        }
        return N3.G_2.a;
    }
}
