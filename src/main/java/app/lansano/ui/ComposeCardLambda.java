/*
 * Holds every argument of one SettingsRow call and replays it when invoked with a composer. invoke
 * ORs bit 1 into the stored changed value before handing it to R.z_2.r, and forwards defaults
 * unchanged. The row is therefore rebuilt with exactly the values captured at construction,
 * whatever changedArg holds.
 */
package app.lansano.ui;

import app.settings.SettingsRowKt;

public final class ComposeCardLambda implements Y3.d_2 {
    public final q0.h_2 icon;
    public final String title;
    public final String subtitle;
    public final boolean checked;
    public final Y3.a_2 onClick;
    public final float alpha;
    public final boolean enabled;
    /**
     * Colors are kept as long values and handed to SettingsRow without conversion.
     */
    public final long titleColor;
    public final long subtitleColor;
    public final long iconColor;
    /**
     * Captured at construction; invoke sets its lowest bit before use and never changes the field
     * itself.
     */
    public final int changed;
    public final int defaults;

    public ComposeCardLambda(q0.h_2 icon, String title, String subtitle, boolean checked, Y3.a_2 onClick, float alpha,
            boolean enabled, long titleColor, long subtitleColor, long iconColor, int changed, int defaults) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
        this.onClick = onClick;
        this.alpha = alpha;
        this.enabled = enabled;
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
        this.iconColor = iconColor;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.n_2 composer = (R.n_2) composerArg;
        // OR with 1 only sets the lowest bit: changed = 4 gives 5, and changed = 5 stays 5, so no
        // bit already set is cleared.
        int updatedChanged = R.z_2.r(changed | 1);
        SettingsRowKt.SettingsRow(icon, title, this.subtitle, checked, onClick, alpha, enabled, titleColor,
                subtitleColor, iconColor, composer, updatedChanged, defaults);
        return N3.G_2.a;
    }
}
