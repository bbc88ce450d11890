/*
 * A one-argument callback that passes each received Float to i on the held state, the same way for
 * every switchIndex.
 */
package app.calvera.ui;

import kotlin.jvm.functions.Function1;

public final class SliderValueListener implements Function1 {
    public final int switchIndex;
    public final R.p0_2 state;

    public SliderValueListener(R.p0_2 floatState, int i6) {
        this.switchIndex = i6;
        this.state = floatState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Auto-unboxing means a null argument throws NullPointerException before the switch.
        float floatValue = (Float) obj;
        switch (this.switchIndex) {
            case 0:
                this.state.i(floatValue);
                break;
            default:
                this.state.i(floatValue);
                break;
        }
        return N3.G_2.a;
    }
}
