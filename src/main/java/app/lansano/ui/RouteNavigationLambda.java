/*
 * Composes one of the fragment's two screens directly: variant 0 calls ScreenContent and any other
 * value calls StoreScreen. Neither branch performs a skip test, and the change value is always
 * derived from the constant 1.
 */
package app.lansano.ui;

public final class RouteNavigationLambda implements Y3.d_2 {
    public final int variant;
    public final DictionaryStoreFragment fragment;

    /**
     * The flags argument is accepted but not stored, so it has no effect on invoke.
     */
    public RouteNavigationLambda(DictionaryStoreFragment fragment, int flags, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        R.n_2 composer = (R.n_2) composerArg;
        switch (variant) {
            case 0:
                {
                    // Uses the fixed value 1, not changedArg, so each call passes the same value
                    // to the fragment.
                    int changed = R.z_2.r(1);
                    fragment.ScreenContent(changed, composer);
                    break;
                }
            default:
                {
                    int changed = R.z_2.r(1);
                    fragment.StoreScreen(changed, composer);
                    break;
                }
        }
        return N3.G_2.a;
    }
}
