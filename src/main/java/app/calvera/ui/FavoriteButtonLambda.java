/*
 * Renders favorite UI from a ThemeColors and a boolean state holder. Kind 0, and any kind other
 * than 1, draws an icon whose image, label and tint follow the current boolean: accentColor when
 * true, baseColor when false. Kind 1 calls O.y0_2.i with a click action that wraps the same state
 * in a BooleanSetterLambda, and with content built from an IconRenderer over the entry. The
 * two-argument constructor always produces kind 1.
 */
package app.calvera.ui;

import app.calvera.theme.ThemeColors;
import app.ui.AppUi;
import app.ui.ChatMessageViews;
import app.iap.BooleanSetterLambda;
import app.iap.IconRenderer;

public final class FavoriteButtonLambda implements Y3.d_2 {
    public final int kind;
    public final ThemeColors entry;
    public final R.j0_2 isFavorite;

    public FavoriteButtonLambda(ThemeColors entry, R.j0_2 isFavorite, int kind) {
        this.kind = kind;
        this.entry = entry;
        this.isFavorite = isFavorite;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    R.n_2 composerValue = (R.n_2) composer;
                    R.s_2 composerImpl;
                    // When the low two bits of the second argument equal 2 and C() returns true on
                    // the composer, only T() is called and nothing is drawn. Any other value takes
                    // the drawing branch. A null or non-Number second argument throws.
                    if ((((Number) changed).intValue() & 3) == 2 && (composerImpl = (R.s_2) composerValue).C()) {
                        composerImpl.T();
                    } else {
                        R.j1_2 isFavoriteState = this.isFavorite;
                        // The state is read three times, for the icon, the label and the tint.
                        // Each read picks one of two fixed choices, so true gives the favorite
                        // icon, the first label and accentColor.
                        q0.h_2 icon = ((Boolean) isFavoriteState.getValue()).booleanValue() ? AppUi.getFavoriteIcon() : ChatMessageViews.getFavoriteBorderIcon();
                        String label = ((Boolean) isFavoriteState.getValue()).booleanValue() ? "\u53d6\u6d88\u6536\u85cf"
                                : "\u6dfb\u52a0\u6536\u85cf";
                        boolean favorite = (Boolean) isFavoriteState.getValue();
                        ThemeColors colors = this.entry;
                        O.N_2.b(icon, label, null, favorite ? colors.accentColor : colors.baseColor, composerValue, 0, 4);
                    }
                    return N3.G_2.a;
                }
            case 1:
                {
                    R.n_2 composerValue = (R.n_2) composer;
                    R.s_2 composerImpl;
                    if ((((Number) changed).intValue() & 3) == 2 && (composerImpl = (R.s_2) composerValue).C()) {
                        composerImpl.T();
                    } else {
                        R.s_2 composerImpl1 = (R.s_2) composerValue;
                        composerImpl1.Z(648462514);
                        // A new BooleanSetterLambda with argument 12 is built and passed to j0
                        // only when N() returns R.m_2.b. Otherwise the object N() returned is used
                        // as the action, so later invokes do not allocate a new one.
                        Object rememberedValue = composerImpl1.N();
                        R.n_2.Companion.getClass();
                        if (rememberedValue == R.m_2.b) {
                            rememberedValue = new BooleanSetterLambda(this.isFavorite, 12);
                            composerImpl1.j0(rememberedValue);
                        }
                        Y3.a_2 action = (Y3.a_2) rememberedValue;
                        composerImpl1.p(false);
                        O.y0_2.i(action, null, false, null, null, null, Z.j.e(2116098051, new IconRenderer(this.entry, 16), composerImpl1), composerImpl1, 805306374, 510);
                    }
                    return N3.G_2.a;
                }
            default:
                {
                    R.n_2 composerValue = (R.n_2) composer;
                    R.s_2 composerImpl;
                    if ((((Number) changed).intValue() & 3) == 2 && (composerImpl = (R.s_2) composerValue).C()) {
                        composerImpl.T();
                    } else {
                        R.j1_2 isFavoriteState = this.isFavorite;
                        q0.h_2 icon = ((Boolean) isFavoriteState.getValue()).booleanValue() ? AppUi.getFavoriteIcon() : ChatMessageViews.getFavoriteBorderIcon();
                        String label = ((Boolean) isFavoriteState.getValue()).booleanValue() ? "\u53d6\u6d88\u6536\u85cf"
                                : "\u6dfb\u52a0\u6536\u85cf";
                        boolean favorite = (Boolean) isFavoriteState.getValue();
                        ThemeColors colors = this.entry;
                        O.N_2.b(icon, label, null, favorite ? colors.accentColor : colors.baseColor, composerValue, 0, 4);
                    }
                    return N3.G_2.a;
                }
        }
    }

    /**
     * Builds kind 1 directly, taking the two values in the reverse order of the three-argument
     * constructor.
     */
    public FavoriteButtonLambda(R.j0_2 isFavorite, ThemeColors entry) {
        this.kind = 1;
        this.isFavorite = isFavorite;
        this.entry = entry;
    }
}
