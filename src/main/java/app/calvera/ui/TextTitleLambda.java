/*
 * Passes a q0.h_2 from ToggleStateUtils.defaultStroke(), the title and a colour to O.N_2.b. The
 * colour comes from the ThemeColors baseColor and a boolean highlight state, and both kind
 * branches are identical.
 */
package app.calvera.ui;

import app.calvera.theme.ThemeColors;
import app.ui.text.ToggleStateUtils;

public final class TextTitleLambda implements Y3.d_2 {
    public final int kind;
    public final String title;
    public final ThemeColors colorScheme;
    public final R.j0_2 highlighted;

    public TextTitleLambda(String title, ThemeColors colorScheme, R.j0_2 highlighted, int kind) {
        this.kind = kind;
        this.title = title;
        this.colorScheme = colorScheme;
        this.highlighted = highlighted;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    R.n_2 composerValue = (R.n_2) composer;
                    int changedValue = ((Number) changed).intValue();
                    // baseColor is read before the skip check, so it is read even when nothing is
                    // drawn.
                    long baseColor = colorScheme.baseColor;
                    R.s_2 composerImpl;
                    // Low two bits equal to 2, together with C() returning true, means only T()
                    // runs; any other case passes the title on.
                    if ((changedValue & 3) == 2 && (composerImpl = (R.s_2) composerValue).C()) {
                        composerImpl.T();
                    } else {
                        q0.h_2 style = ToggleStateUtils.defaultStroke();
                        // When highlighted is true, the colour becomes k0.y_2.b(baseColor, 0.45F,
                        // 14); when false, baseColor is used unchanged. A null highlight value
                        // throws NullPointerException.
                        long textColor = ((Boolean) highlighted.getValue()).booleanValue() ? k0.y_2.b(baseColor, 0.45F, 14) : baseColor;
                        O.N_2.b(style, title, null, textColor, composerValue, 0, 4);
                    }
                    return N3.G_2.a;
                }
            default:
                {
                    R.n_2 composerValue = (R.n_2) composer;
                    int changedValue = ((Number) changed).intValue();
                    long baseColor = colorScheme.baseColor;
                    R.s_2 composerImpl;
                    if ((changedValue & 3) == 2 && (composerImpl = (R.s_2) composerValue).C()) {
                        composerImpl.T();
                    } else {
                        q0.h_2 style = ToggleStateUtils.defaultStroke();
                        long textColor = ((Boolean) highlighted.getValue()).booleanValue() ? k0.y_2.b(baseColor, 0.45F, 14) : baseColor;
                        O.N_2.b(style, title, null, textColor, composerValue, 0, 4);
                    }
                    return N3.G_2.a;
                }
        }
    }
}
