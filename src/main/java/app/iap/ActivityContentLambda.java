/*
 * Implements a two-argument callback that picks its behaviour by switchIndex. Index 0 calls
 * ActivityFragmentHost.ShowContent for the held activity and fragment, giving it the fragment's
 * own content wrapped as an index-0 ContentLambda. Any other index wraps a fresh index-0 instance
 * of this class and passes it to AppUi.AppTheme, so a non-zero instance nests theme, then host,
 * then fragment content. Both paths may return early after calling C() and T() on the first
 * argument.
 */
package app.iap;

import com.zalleren.android.ui.lansano.LansanoMainActivity;

public final /* synthetic */ class ActivityContentLambda implements Y3.d_2 {
    public final /* synthetic */ int switchIndex;
    public final LansanoMainActivity activity;
    public final IapPurchaseFragment state;

    public /* synthetic */ ActivityContentLambda(final LansanoMainActivity activity, final IapPurchaseFragment state, final int n) {
        this.switchIndex = n;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch(this.switchIndex) {
            case 0: {
                final R.n_2 composer = (R.n_2)o;
                final int n = ((Number) o2).intValue();
                // With n = 6, 6 & 3 is 2, so C() decides whether to skip. With n = 7 the result is
                // 3, and the body always runs.
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                final LansanoMainActivity activity = this.activity;

                final IapPurchaseFragment state = this.state;

                // The inner ContentLambda with index 0 calls IapContent on the same state object,
                // so one IapPurchaseFragment supplies both the host argument and the inner
                // content.
                Z.d_2 composableLambda = Z.j.e(1568592073, new ContentLambda(0, state), (R.n_2)composer);
                app.lansano.ui.ActivityFragmentHost.ShowContent(activity, state, composableLambda, (R.n_2)composer, 0x180);

                return N3.G_2.a;

            }
            default: {
                final R.n_2 composer = (R.n_2)o;
                final int n = ((Number) o2).intValue();
                if ((n & 0x3) == 2) {
                    final R.s_2 composerImpl = (R.s_2)composer;
                    if (composerImpl.C()) {
                        composerImpl.T();
                        return N3.G_2.a;
                    }
                }
                final IapPurchaseFragment state2 = this.state;

                // The inner instance is built with index 0 so it takes the ShowContent branch.
                // With any other index it would land back here and wrap AppTheme again.
                Z.d_2 composableLambda2 = Z.j.e(956008203, new ActivityContentLambda(activity, state2, 0), (R.n_2)composer);
                app.ui.AppUi.AppTheme(composableLambda2, (R.n_2)composer, 0x30);
                return N3.G_2.a;


            }


        }
    }
}
