/*
 * Captures a search header's label, enabled flag and confirm and cancel actions. On invoke it
 * passes them, with the composer and R.z_2.r(1), to the fragment's SearchHeader and returns
 * N3.G_2.a.
 */
package app.calvera.ui;

public final class ToolbarLambda implements Y3.d_2 {

    public final CalveraSearchFragment host;
    public final String label;
    public final boolean enabled;
    public final Y3.a_2 onConfirm;
    public final Y3.a_2 onCancel;

    public ToolbarLambda(CalveraSearchFragment host, String label, boolean enabled, Y3.a_2 onConfirm, Y3.a_2 onCancel, int i) {
        this.host = host;
        this.label = label;
        this.enabled = enabled;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object obj, Object arguments) {
        R.n_2 composer = (R.n_2) obj;
        int changed = R.z_2.r(1);

        host.SearchHeader(label, this.enabled, this.onConfirm, this.onCancel, composer, changed);

        return N3.G_2.a;
    }
}
