/*
 * Holds four untyped slots and a flags value, and on invoke reads the slots according to kind.
 * Kind 0 draws a search result through CalveraSearchFragment.ResultItem, and kind 1 starts
 * ComposeUtils.collectOnLifecycle. Any other kind calls d on a Z.d_2 held in the first slot. The
 * slot types given at construction must match the kind, or the casts throw ClassCastException.
 */
package app.calvera.ui;

import app.calvera.model.CalveraSuggestItem;
import app.ui.text.ComposeUtils;
import androidx.lifecycle.LifecycleOwner;
import kotlin.jvm.functions.Function1;

public final class ComposeBlockLambda implements Y3.d_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int flags;

    public ComposeBlockLambda(Object first, Object second, Object third, Object fourth, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    CalveraSearchFragment searchFragment = (CalveraSearchFragment) this.first;
                    CalveraSuggestItem item = (CalveraSuggestItem) this.second;
                    Y3.a_2 action = (Y3.a_2) this.third;
                    d0.r_2 modifier = (d0.r_2) this.fourth;
                    R.n_2 composerValue = (R.n_2) composer;
                    ((Integer) changed).getClass();
                    searchFragment.ResultItem(item, action, modifier, composerValue, R.z_2.r(flags | 1));
                    break;
                }
            case 1:
                {
                    Boolean isFavorite = (Boolean) this.first;
                    LifecycleOwner owner = (LifecycleOwner) this.third;
                    Function1 onChange = (Function1) this.fourth;
                    R.n_2 composerValue = (R.n_2) composer;
                    ((Integer) changed).getClass();
                    int r = R.z_2.r(flags | 1);
                    // The second slot is passed through without a cast, so kind 1 accepts any
                    // object there.
                    ComposeUtils.collectOnLifecycle(isFavorite, this.second, owner, onChange, composerValue, r);
                    break;
                }
            default:
                {
                    Z.d_2 lambda = (Z.d_2) this.first;
                    R.n_2 composerValue = (R.n_2) composer;
                    ((Integer) changed).intValue();
                    // Kinds 0 and 1 pass R.z_2.r(flags | 1), but this branch ORs 1 into the result
                    // of R.z_2.r(flags). With flags 6, kinds 0 and 1 pass R.z_2.r(7), while this
                    // branch passes R.z_2.r(6) | 1.
                    int i = R.z_2.r(flags) | 1;
                    lambda.d(this.second, this.third, this.fourth, composerValue, i);
                    break;
                }
        }
        return N3.G_2.a;
    }
}
