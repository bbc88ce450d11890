/*
 * Stores two untyped values and a changed flag. On invoke it forwards them, with the composer, to
 * one of four calls chosen by kind: SectionTitle on a CalveraSearchFragment, R.z_2.a with one
 * R.G0_2, R.z_2.b with an R.G0_2 array, or b on a Z.d_2.
 */
package app.calvera.ui;

public final class ComposeCallbackLambda implements Y3.d_2 {

    public final int kind;

    public final Object first;

    public final Object second;

    public final int changed;

    public ComposeCallbackLambda(int changed, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object arguments) {
        // The casts of first and second depend on kind, so a pair that does not match its kind
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((CalveraSearchFragment) this.first).SectionTitle((String) this.second, (R.n_2) obj, R.z_2.r(this.changed | 1));
                break;
            case 1:
                R.z_2.a((R.G0_2) this.first, (Y3.d_2) this.second, (R.n_2) obj, R.z_2.r(this.changed | 1));
                break;
            case 2:
                R.z_2.b((R.G0_2[]) this.first, (Y3.d_2) this.second, (R.n_2) obj, R.z_2.r(this.changed | 1));
                break;
            default:
                ((Z.d_2) this.first).b(this.second, (R.n_2) obj, R.z_2.r(this.changed) | 1);
                break;
        }
        return N3.G_2.a;
    }
}
