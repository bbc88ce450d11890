/*
 * Composable callback that draws a VoiceSessionController row with an enabled flag, through
 * SettingsRowKt.sessionRow when mode is 0 and through ToggleStateUtils.sessionToggle otherwise.
 */
package app.calvera.home;

import app.voice.VoiceSessionController;
import settings.SettingsRowKt;
import app.ui.text.ToggleStateUtils;

public final class ItemToggleLambda implements Y3.d_2 {
    public final int mode;

    public final VoiceSessionController item;
    public final boolean enabled;

    public ItemToggleLambda(VoiceSessionController voiceSessionController, boolean enabled, int changed, int mode) {
        super();
        this.mode = mode;
        this.item = voiceSessionController;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        // The first argument must be an R.n_2, or a ClassCastException is thrown; the second
        // argument is ignored.
        R.n_2 composer = (R.n_2) arg0;
        switch (this.mode) {
            case 0:
                // Both branches pass the value that R.z_2.r returns for 1, not the constructor's
                // changed argument.
                int changed = R.z_2.r(1);
                SettingsRowKt.sessionRow(item, enabled, composer, changed);
                return N3.G_2.a;
        }

        int changed = R.z_2.r(1);
        ToggleStateUtils.sessionToggle(item, enabled, composer, changed);
        return N3.G_2.a;
    }
}
