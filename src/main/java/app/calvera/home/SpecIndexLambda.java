/*
 * Composable callback that draws an entry header from a stored EntryEntity and size, using
 * ChatMessageViews.EntryTitle for mode 0, ComposeUtils.renderMinihanziHeader for mode 1 and
 * ComposeUtils.renderEntryHeader for any other mode.
 */
package app.calvera.home;

import app.calvera.model.EntryEntity;
import app.ui.ChatMessageViews;
import app.ui.text.ComposeUtils;

public final class SpecIndexLambda implements Y3.d_2 {
    public final int mode;
    public final EntryEntity spec;
    public final float size;
    public final int index;

    public SpecIndexLambda(EntryEntity spec, float size, int index, int mode) {
        super();
        this.mode = mode;
        this.spec = spec;
        this.size = size;
        this.index = index;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {

        R.n_2 composer = (R.n_2) arg0;
        switch (this.mode) {
            case 0:{
                // index is read only as index | 1 for R.z_2.r, so 4 is passed as 5 and 5 stays 5.
                int changed = R.z_2.r(index | 1);
                ChatMessageViews.EntryTitle(spec, size, composer, changed);
                return N3.G_2.a;
            }
            case 1:{
                int changed = R.z_2.r(index | 1);
                ComposeUtils.renderMinihanziHeader(spec, size, composer, changed);
                return N3.G_2.a;
            }
        }
        int changed = R.z_2.r(index | 1);
        ComposeUtils.renderEntryHeader(spec, size, composer, changed);
        return N3.G_2.a;
    }



}
