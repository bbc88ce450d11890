/*
 * Composable callback that renders a screen for a stored LoadState:
 * SpeechScreens.SpeechRecognitionScreen for mode 0, ToggleStateUtils.filterPanel for mode 1 and
 * TextUtils2.filterScreen for any other mode.
 */
package app.calvera.home;

import app.calvera.state.LoadState;
import app.speech.ui.SpeechScreens;
import app.ui.text.TextUtils2;
import app.ui.text.ToggleStateUtils;

public final class StateDrawLambda implements Y3.d_2 {
    public final int mode;
    public final LoadState state;

    /**
     * The changed argument is not stored; every branch passes the value that R.z_2.r returns for 1
     * instead.
     */
    public StateDrawLambda(LoadState state, int changed, int mode) {
        super();
        this.state = state;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {

        R.n_2 composer = (R.n_2) arg0;
        switch (this.mode) {
            case 0: {
                int changed = R.z_2.r(1);
                SpeechScreens.SpeechRecognitionScreen(this.state, composer, changed);
                return N3.G_2.a;
            }
            case 1:
                int changed = R.z_2.r(1);
                ToggleStateUtils.filterPanel(state, composer, changed);
                return N3.G_2.a;
        }

        int changed = R.z_2.r(1);
        TextUtils2.filterScreen(state, composer, changed);
        return N3.G_2.a;
    }
}
