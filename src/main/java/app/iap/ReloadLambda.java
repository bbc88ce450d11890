/*
 * Re-invokes one CalveraPurchaseFragment composable with the composer from invoke's first
 * argument: renderContent for caseIndex 0 and renderScreen for any other index, each given
 * R.z_2.r(1).
 */
package app.iap;

public final class ReloadLambda implements Y3.d_2 {
    public final int caseIndex;
    public final CalveraPurchaseFragment owner;

    /**
     * changed is accepted but not stored, so invoke always passes R.z_2.r(1) whatever value was
     * given here.
     */
    public ReloadLambda(CalveraPurchaseFragment calveraPurchaseFragment, int changed, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = calveraPurchaseFragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.n_2 composer = (R.n_2) composerArg;
        int index = this.caseIndex;
        CalveraPurchaseFragment calveraPurchaseFragment = this.owner;
        switch (index) {
            case 0:
                calveraPurchaseFragment.renderContent(R.z_2.r(1), composer);
                return N3.G_2.a;
            default:
                calveraPurchaseFragment.renderScreen(R.z_2.r(1), composer);
                return N3.G_2.a;
        }
    }
}
