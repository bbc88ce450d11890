/*
 * Composable callback that renders a titled section from stored text, a Function3 and a Z.d_2
 * state, using SpeechScreens.SectionCard for mode 0 and TextUtils2.titledSection for any other
 * mode.
 */
package app.calvera.home;

import kotlin.jvm.functions.Function3;
import app.ui.text.TextUtils2;
import app.speech.ui.SpeechScreens;

public final class DrawWithStateLambda implements Y3.d_2 {
    public final int mode;
    public final Function3 drawFunction;
    public final String text;
    public final Z.d_2 state;

    public DrawWithStateLambda(String text, Function3 drawFunction, Z.d_2 state, int arg, int mode) {
        super();
        this.text = text;
        this.drawFunction = drawFunction;
        this.state = state;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        R.n_2 composer = (R.n_2) arg0;
        switch (this.mode) {
            case 0: {
                // Both branches pass the fixed value 433 through R.z_2.r rather than any
                // constructor argument.
                int changed = R.z_2.r(433);
                SpeechScreens.SectionCard(this.text, this.drawFunction, this.state, composer, changed);

                return N3.G_2.a;
            }
        }
        int changed = R.z_2.r(433);
        TextUtils2.titledSection(this.text, this.drawFunction, this.state, composer, changed);

        return N3.G_2.a;
    }
}
