/*
 * Re-invokes one IapPurchaseFragment composable with the composer from invoke's first argument:
 * IapContent for caseIndex 0 and IapBody otherwise, each given R.z_2.r(1).
 */
package app.iap;

public final class StateUpdateLambda implements Y3.d_2 {
    public final int caseIndex;
    public final IapPurchaseFragment viewModel;

    /**
     * The changed argument is dropped, and the field named viewModel holds the fragment itself.
     */
    public StateUpdateLambda(IapPurchaseFragment iapPurchaseFragment, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.viewModel = iapPurchaseFragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.n_2 composer = (R.n_2) composerArg;
        int index = this.caseIndex;
        IapPurchaseFragment iapPurchaseFragment = this.viewModel;
        switch (index) {
            case 0:
                iapPurchaseFragment.IapContent(R.z_2.r(1), composer);
                return N3.G_2.a;
            default:
                iapPurchaseFragment.IapBody(R.z_2.r(1), composer);
                return N3.G_2.a;
        }
    }
}
