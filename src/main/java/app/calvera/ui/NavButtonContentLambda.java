/*
 * Draws a single navigation or toggle icon through O.N_2.b, chosen by switchIndex, with colours
 * taken from a ThemeColors value and the enabled flag. Cases 0–3 and 6–9 give back, forward, up
 * and down arrows with fixed labels, tinted enabledColor or disabledColor. Cases 4 and 10 switch
 * between a close icon labelled Cancel and a back icon labelled Back. Case 5 and the default
 * switch between expand-less and expand-more icons with a label read from resources. The skip
 * check runs once before the switch, so every case shares it.
 */
package app.calvera.ui;

import app.calvera.theme.ThemeColors;
import app.settings.SettingsRowKt;
import app.speech.ui.SpeechScreens;
import app.ui.ChatMessageViews;

public final class NavButtonContentLambda implements Y3.d_2 {
    public final int switchIndex;
    public final boolean enabled;
    public final ThemeColors colors;

    public NavButtonContentLambda(boolean z3, ThemeColors themeColors, int i6) {
        this.switchIndex = i6;
        this.enabled = z3;
        this.colors = themeColors;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.n_2 composer = (R.n_2) obj;
        // When the low two bits of the int argument equal 2 (for example 2, 6 or 10) and
        // composer.C() returns true, only T() is called and no icon is drawn.
        if ((((Number) obj2).intValue() & 3) == 2 && ((R.s_2) composer).C()) {
            ((R.s_2) composer).T();
            return N3.G_2.a;
        }
        switch (this.switchIndex) {
            case 0:
                // enabled only picks between the two tints; the label string and the trailing 48,
                // 4 arguments are fixed for each arrow case.
                O.N_2.b(SpeechScreens.keyboardArrowLeftIcon(), "\u540e\u9000", null, this.enabled ? this.colors.enabledColor : this.colors.disabledColor, composer, 48, 4);
                break;
            case 1:
                O.N_2.b(ChatMessageViews.getKeyboardArrowRightIcon(), "\u524d\u8fdb", null, this.enabled ? this.colors.enabledColor : this.colors.disabledColor, composer, 48, 4);
                break;
            case 2:
                O.N_2.b(SpeechScreens.keyboardArrowUpIcon(), "\u4e0a\u4e00\u4e2a", null, this.enabled ? this.colors.enabledColor : this.colors.disabledColor, composer, 48, 4);
                break;
            case 3:
                O.N_2.b(SettingsRowKt.getKeyboardArrowDownIcon(), "\u4e0b\u4e00\u4e2a", null, this.enabled ? this.colors.enabledColor : this.colors.disabledColor, composer, 48, 4);
                break;
            case 4:
                // Here enabled selects both icon and label: true gives the close icon with Cancel,
                // false gives the back icon with Back, always tinted iconColor.
                O.N_2.b(this.enabled ? SettingsRowKt.getCloseIcon() : SettingsRowKt.getArrowBackIcon(), this.enabled ? "Cancel" : "Back", null, this.colors.iconColor, composer, 0, 4);
                break;
            case 5: {
                boolean enabled = this.enabled;
                q0.h_2 icon = enabled ? SettingsRowKt.getExpandLessIcon() : SpeechScreens.expandMoreIcon();
                R.s_2 composerImpl;
                int resId;
                int groupKey;
                // Each state uses its own resource id and its own group key for B0.j0_2.k, and
                // these keys differ from the ones in the default case.
                if (enabled) {
                    composerImpl = (R.s_2) composer;
                    resId = 2131689580;
                    groupKey = -1342853364;
                } else {
                    composerImpl = (R.s_2) composer;
                    resId = 2131689575;
                    groupKey = -1342852156;
                }
                // Loads the string resource inside its own replaceable group
                String label = B0.j0_2.k(composerImpl, groupKey, resId, composerImpl, false);
                O.N_2.b(icon, label, androidx.compose.foundation.layout.c_2.j(d0.r_2.Companion, 16), this.colors.labelColor, composer, 384, 0);
                break;
            }
            case 6:
                O.N_2.b(SpeechScreens.keyboardArrowLeftIcon(), "\u540e\u9000", null, this.enabled ? this.colors.enabledColor : this.colors.disabledColor, composer, 48, 4);
                break;
            case 7:
                O.N_2.b(ChatMessageViews.getKeyboardArrowRightIcon(), "\u524d\u8fdb", null, this.enabled ? this.colors.enabledColor : this.colors.disabledColor, composer, 48, 4);
                break;
            case 8:
                O.N_2.b(SpeechScreens.keyboardArrowUpIcon(), "\u4e0a\u4e00\u4e2a", null, this.enabled ? this.colors.enabledColor : this.colors.disabledColor, composer, 48, 4);
                break;
            case 9:
                O.N_2.b(SettingsRowKt.getKeyboardArrowDownIcon(), "\u4e0b\u4e00\u4e2a", null, this.enabled ? this.colors.enabledColor : this.colors.disabledColor, composer, 48, 4);
                break;
            case 10:
                // Same as case 4, except the tint comes from labelColor.
                O.N_2.b(this.enabled ? SettingsRowKt.getCloseIcon() : SettingsRowKt.getArrowBackIcon(), this.enabled ? "Cancel" : "Back", null, this.colors.labelColor, composer, 0, 4);
                break;
            default: {
                boolean enabled = this.enabled;
                q0.h_2 icon = enabled ? SettingsRowKt.getExpandLessIcon() : SpeechScreens.expandMoreIcon();
                R.s_2 composerImpl;
                int resId;
                int groupKey;
                if (enabled) {
                    composerImpl = (R.s_2) composer;
                    resId = 2131689580;
                    groupKey = 388180792;
                } else {
                    composerImpl = (R.s_2) composer;
                    resId = 2131689575;
                    groupKey = 388181914;
                }
                String label = B0.j0_2.k(composerImpl, groupKey, resId, composerImpl, false);
                // Mirrors case 5 but tints with iconColor instead of labelColor. It handles 11 and
                // every index not matched above.
                O.N_2.b(icon, label, androidx.compose.foundation.layout.c_2.j(d0.r_2.Companion, 16), this.colors.iconColor, composer, 384, 0);
                break;
            }
        }
        return N3.G_2.a;
    }
}
