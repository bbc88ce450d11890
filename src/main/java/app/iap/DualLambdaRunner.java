/*
 * Forwards two stored no-argument callbacks to one of three screen functions picked by
 * switchIndex: 0 goes to AppUi.TabContent, 1 to SettingsRowKt.SettingsRow, and anything else to
 * SpeechScreens.ConfirmDialog. Unlike the sibling callbacks, it performs no early-return check and
 * never reads its second argument; the last argument of each call comes from R.z_2.r.
 */
package app.iap;

public final /* synthetic */ class DualLambdaRunner implements Y3.d_2 {
    public final Y3.a_2 first;
    public final Y3.a_2 second;

    public final int switchIndex;
    /**
     * switchIndex comes from the fourth constructor argument, while the first two become first and
     * second in that order.
     */
    public /* synthetic */ DualLambdaRunner(final Y3.a_2 a, final Y3.a_2 b, final int n, final int switchIndex) {
        this.switchIndex = switchIndex;
        this.first = a;
        this.second = b;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {

        switch(switchIndex) {
            case 0: {

                final Y3.a_2 a = this.first;
                final Y3.a_2 b = this.second;

                final R.n_2 composer = (R.n_2)o;

                // Case 0 and the default pass 49 to R.z_2.r, and case 1 passes 7. The result is
                // always the final argument of the forwarded call.
                final int n4 = R.z_2.r(49);
                app.ui.AppUi.TabContent(a, b, (R.n_2)composer, n4);
                return N3.G_2.a;
            }

            case 1: {

                final Y3.a_2 a2 = this.first;
                final Y3.a_2 b2 = this.second;


                final R.n_2 composer2 = (R.n_2)o;
                final int n6 = R.z_2.r(0x7);
                settings.SettingsRowKt.SettingsRow(a2, b2, (R.n_2)composer2, n6);

                return N3.G_2.a;


            }

            default: {
                final Y3.a_2 a3 = this.first;
                final Y3.a_2 b3 = this.second;


                final R.n_2 composer3 = (R.n_2)o;

                final int n8 = R.z_2.r(49);
                app.speech.ui.SpeechScreens.ConfirmDialog(a3, b3, (R.n_2)composer3, n8);
                return N3.G_2.a;


            }

        }
    }
}
