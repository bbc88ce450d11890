/*
 * Two-argument callback over a CalveraPurchaseFragment. Index 0 calls owner.renderScreen(0,
 * composer), and any other index wraps an index-0 instance in AppUi.AppTheme so the screen is
 * drawn inside it. Both branches call T() and return N3.G_2.a without drawing when the low two
 * bits of the second argument are 2 and C() on the composer returns true.
 */
package app.iap;

import app.ui.AppUi;

public final /* synthetic */ class BodyContentLambda implements Y3.d_2 {
    public final /* synthetic */ int switchIndex;
    public final CalveraPurchaseFragment owner;

    public /* synthetic */ BodyContentLambda(final CalveraPurchaseFragment owner, final int switchIndex) {
        this.switchIndex = switchIndex;
        this.owner = owner;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch(this.switchIndex) {
            case 0 : {
                final R.n_2 composer = (R.n_2)o;
                final int n = ((Number)o2).intValue();
                // With 10 the low two bits are 2 and C() decides. With 9 they are 1, and
                // renderScreen always runs.
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                owner.renderScreen(0, composer);
                return N3.G_2.a;
            }
            default: {
                final R.n_2 composer2 = (R.n_2)o;
                final int changed = ((Number)o2).intValue();
                if ((changed & 0x3) == 2) {
                    final R.s_2 composerImpl2 = (R.s_2)composer2;
                    if (composerImpl2.C()) {
                        composerImpl2.T();
                        return N3.G_2.a;
                    }
                }
                // Building the inner instance with index 0 is what stops this branch from nesting
                // AppTheme a second time.
                AppUi.AppTheme(Z.j.e(1667136299, new BodyContentLambda(owner, 0), (R.n_2)composer2), (R.n_2)composer2, 0x30);
                return N3.G_2.a;

            }


        }
    }
}
