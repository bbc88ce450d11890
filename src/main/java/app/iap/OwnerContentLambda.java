/*
 * Two-level callback for a PurchaseFragment. Index 0 calls owner.PurchaseScreen(0, composer), and
 * any other index wraps an index-0 instance in AppUi.AppTheme. Both branches call T() and return
 * N3.G_2.a without drawing when the low two bits of the second argument are 2 and C() on the
 * composer returns true.
 */
package app.iap;

public final /* synthetic */ class OwnerContentLambda implements Y3.d_2 {
    public final /* synthetic */ int switchIndex;
    public final PurchaseFragment owner;

    public /* synthetic */ OwnerContentLambda(final PurchaseFragment owner, final int switchIndex) {
        this.switchIndex = switchIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {

        switch(this.switchIndex) {
            case 0 : {
                final R.n_2 composer = (R.n_2) o;
                final int n = ((Number) o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                // Passes the literal 0 here, whereas IndexedActionLambda passes R.z_2.r(1) to this
                // same method.
                owner.PurchaseScreen(0, (R.n_2)composer);
                return N3.G_2.a;
            }
            default: {
                final R.n_2 composer2 = (R.n_2)o;
                final int changed = ((Number) o2).intValue();
                if ((changed & 0x3) == 2) {
                    final R.s_2 composerImpl2 = (R.s_2)composer2;
                    if (composerImpl2.C()) {
                        composerImpl2.T();
                        return N3.G_2.a;
                    }
                }
                // The inner instance must use index 0, because any other index would re-enter this
                // branch and wrap AppTheme again.
                app.ui.AppUi.AppTheme(Z.j.e(-800895947, new OwnerContentLambda(owner, 0), (R.n_2)composer2), (R.n_2)composer2, 0x30);
                return N3.G_2.a;

            }


        }
    }
}
