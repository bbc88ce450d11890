/*
 * Adapts a CalveraResultFragment to a two-argument callback: invoke calls the fragment's
 * ScreenContent with R.z_2.r(1) and the composer. Both kind branches make the same call, so kind
 * has no effect on the result.
 */
package app.calvera.ui;

public final class ScreenContentLambda2 implements Y3.d_2 {

    public final int kind;

    public final CalveraResultFragment host;

    public ScreenContentLambda2(CalveraResultFragment host, int i, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke(Object obj, Object arguments) {
        R.n_2 composer = (R.n_2) obj;
        switch (this.kind) {
            case 0:
                host.ScreenContent(R.z_2.r(1), composer);
                break;
            default:
                host.ScreenContent(R.z_2.r(1), composer);
                break;
        }
        return N3.G_2.a;
    }
}
