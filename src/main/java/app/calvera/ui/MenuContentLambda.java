/*
 * Captures the arguments for one row. When invoked with a composer, it forwards them unchanged to
 * SpeechScreens.ResultCard for switchIndex 0, or to SettingsRowKt.SettingsRow for any other index.
 */
package app.calvera.ui;

import app.calvera.model.AppInfo;
import app.settings.SettingsRowKt;
import app.speech.ui.SpeechScreens;

public final class MenuContentLambda implements Y3.d_2 {
    public final int switchIndex;
    public final AppInfo menuState;
    public final float density;
    public final Y3.a_2 content;
    /**
     * The four longs are passed by position in this order, so reordering these fields changes
     * which parameter of ResultCard or SettingsRow each value reaches.
     */
    public final long color1;
    public final long color2;
    public final long color3;
    public final long color4;

    public MenuContentLambda(AppInfo appInfo, float f, Y3.a_2 clickAction, long j, long j2, long j8, long j9, int i6, int i8) {
        this.switchIndex = i8;
        this.menuState = appInfo;
        this.density = f;
        this.content = clickAction;
        this.color1 = j;
        this.color2 = j2;
        this.color3 = j8;
        this.color4 = j9;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switchIndex) {
            case 0:
                // The second invoke argument is not read. Both branches pass R.z_2.r(1) as the
                // final argument and return N3.G_2.a.
                SpeechScreens.ResultCard(this.menuState, this.density, this.content, this.color1, this.color2, this.color3, this.color4, (R.n_2) obj, R.z_2.r(1));
                break;
            default:
                SettingsRowKt.SettingsRow(this.menuState, this.density, this.content, this.color1, this.color2, this.color3, this.color4, (R.n_2) obj, R.z_2.r(1));
                break;
        }
        return N3.G_2.a;
    }
}
