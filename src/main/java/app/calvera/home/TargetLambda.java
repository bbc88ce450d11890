/*
 * Composable callback that draws one selectable feature or item row; target and arg are held as
 * Object and cast to the types each mode's renderer expects, and the enabled flag and onClick
 * action are passed alongside them.
 */
package app.calvera.home;

import app.home.LansanoFeature;
import app.ui.ChatMessageViews;
import settings.SettingsRowKt;
import app.ui.text.ToggleStateUtils;

public final class TargetLambda implements Y3.d_2 {

    public final int mode;
    public final Object target;
    public final Object arg;
    public final boolean enabled;
    public final Y3.a_2 onClick;

    public TargetLambda(Object target, boolean enabled, Y3.a_2 onClick, Object arg, int changed, int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.enabled = enabled;
        this.onClick = onClick;
        this.arg = arg;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        R.n_2 composer = (R.n_2) arg0;

        // Mode 0 expects a CalveraFeature and a d0.r_2; mode 1 a String and a Y3.a_2; any other
        // mode a LansanoFeature and a d0.r_2. A mismatch throws ClassCastException when invoked.
        switch (this.mode) {
            case 0:{
                int changed = R.z_2.r(1);
                // Mode 0 renders a settings row through SettingsRowKt.featureRow.
                SettingsRowKt.featureRow((CalveraFeature) this.target, this.enabled, onClick, (d0.r_2) this.arg, composer, changed);
                return N3.G_2.a;
            }
            case 1:{

                int changed = R.z_2.r(1);
                // Here arg is a second Y3.a_2 action that is passed after onClick, not a d0.r_2.
                ChatMessageViews.SelectableItem((String) this.target, this.enabled, onClick, (Y3.a_2) this.arg, composer, changed);
                return N3.G_2.a;
            }
        }

        int changed = R.z_2.r(1);
        // Any mode other than 0 or 1 renders through ToggleStateUtils.featureToggle, so an
        // unexpected mode value still draws a row as long as target is a LansanoFeature.
        ToggleStateUtils.featureToggle((LansanoFeature) this.target, this.enabled, onClick, (d0.r_2) this.arg, composer, changed);
        return N3.G_2.a;
    }
}
