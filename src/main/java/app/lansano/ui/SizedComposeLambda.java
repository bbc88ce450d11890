/*
 * Composes one of two views of a single entry at a given size: variant 0 calls
 * AppUi.MoeWordDetail, and any other value calls AppUi.WordHeader. Both receive the same entry and
 * size, and a change value derived from the constant 1. The flags constructor argument is not
 * stored.
 */
package app.lansano.ui;

import app.calvera.model.EntryEntity;
import app.ui.AppUi;

public final class SizedComposeLambda implements Y3.d_2 {
    public final int variant;
    public final EntryEntity entry;
    public final float size;

    public SizedComposeLambda(EntryEntity entry, float size, int flags, int variant) {
        this.variant = variant;
        this.entry = entry;
        this.size = size;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        R.n_2 composer = (R.n_2) composerArg;
        switch (variant) {
            case 0:
                {
                    // Fixed input 1, so changedArg has no effect on what is passed on.
                    int changed = R.z_2.r(1);
                    AppUi.MoeWordDetail(entry, this.size, composer, changed);
                    break;
                }
            default:
                {
                    int changed = R.z_2.r(1);
                    AppUi.WordHeader(entry, this.size, composer, changed);
                    break;
                }
        }
        return N3.G_2.a;
    }
}
