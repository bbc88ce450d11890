/*
 * Draws a composable through O.y0_2.i whose click action is a StatePairAction over the two held
 * states, and whose inner content is an IconRenderer built from the ThemeColors. switchIndex 0
 * uses action mode 1 and renderer mode 6; any other index uses modes 4 and 18. The action is built
 * only when the stored slot still holds R.m_2.b. After that the stored action, bound to the first
 * pair of states, is reused even if a later instance carries different states.
 */
package app.calvera.ui;

import app.calvera.theme.ThemeColors;
import app.iap.IconRenderer;

public final class ScreenContentLambda implements Y3.d_2 {
    public final int switchIndex;
    public final R.j0_2 state;
    public final R.j0_2 state2;
    public final ThemeColors content;

    public ScreenContentLambda(R.j0_2 state, R.j0_2 state2, ThemeColors content, int switchIndex) {
        this.switchIndex = switchIndex;
        this.state = state;
        this.state2 = state2;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switchIndex) {
            case 0: {
                R.n_2 composer = (R.n_2) obj;
                // Skips drawing only when the low flag bits equal 2 and composer.C() returns true;
                // a value of 3 in those bits always draws.
                if ((((Number) obj2).intValue() & 3) != 2 || !((R.s_2) composer).C()) {
                    R.s_2 composerImpl = (R.s_2) composer;
                    composerImpl.Z(828484673);
                    Object nextSlot = composerImpl.N();
                    // Create the click action once and keep it in the slot table
                    if (nextSlot == R.m_2.b) {
                        nextSlot = new StatePairAction(this.state, this.state2, 1);
                        composerImpl.j0(nextSlot);
                    }
                    Y3.a_2 clickAction = (Y3.a_2) nextSlot;
                    composerImpl.p(false);
                    O.y0_2.i(clickAction, null, false, null, null, null, Z.j.e(1726275268, new IconRenderer(this.content, 6), composerImpl), composerImpl, 805306374, 510);
                } else {
                    ((R.s_2) composer).T();
                }
                break;
            }
            default: {
                R.n_2 composer = (R.n_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !((R.s_2) composer).C()) {
                    R.s_2 composerImpl = (R.s_2) composer;
                    composerImpl.Z(476697828);
                    Object nextSlot = composerImpl.N();
                    // The same create-once rule as case 0, with StatePairAction mode 4 instead of
                    // 1.
                    if (nextSlot == R.m_2.b) {
                        nextSlot = new StatePairAction(this.state, this.state2, 4);
                        composerImpl.j0(nextSlot);
                    }
                    Y3.a_2 clickAction = (Y3.a_2) nextSlot;
                    composerImpl.p(false);
                    O.y0_2.i(clickAction, null, false, null, null, null, Z.j.e(1974481109, new IconRenderer(this.content, 18), composerImpl), composerImpl, 805306374, 510);
                } else {
                    ((R.s_2) composer).T();
                }
                break;
            }
        }
        return N3.G_2.a;
    }
}
