/*
 * Calls one of two PurchaseFragment screen methods: PurchaseScreen for index 0 and renderPurchase
 * for any other index. Each call passes R.z_2.r(1) and the first argument. There is no skip check,
 * and the second argument is never read.
 */
package app.iap;

public final /* synthetic */ class IndexedActionLambda implements Y3.d_2 {
    public final /* synthetic */ int index;
    public final PurchaseFragment owner;

    /**
     * The third constructor argument, not the second, sets index.
     */
    public /* synthetic */ IndexedActionLambda(final PurchaseFragment purchaseFragment, final int n, final int i) {
        this.index = i;
        this.owner = purchaseFragment;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final R.n_2 composer = (R.n_2) o;
        switch(index) {
            case 0: {
                // Both branches compute the same R.z_2.r(1) value; they differ only in which owner
                // method receives it.
                final int key = R.z_2.r(1);
                final PurchaseFragment owner = this.owner;
                owner.PurchaseScreen(key, (R.n_2)composer);
                break;
            }
            default: {
                final int key = R.z_2.r(1);
                final PurchaseFragment owner2 = this.owner;
                owner2.renderPurchase(key, (R.n_2)composer);
                break;
            }


        }


        return N3.G_2.a;
    }
}
