/*
 * Composable callback that draws an entry card for a stored EntryEntity with a Y3.a_2 click
 * action, through ChatMessageViews.EntryDetailsCard for mode 0 and ComposeUtils.renderEntryCard
 * for any other mode.
 */
package app.calvera.home;

import app.calvera.model.EntryEntity;
import app.ui.ChatMessageViews;
import app.ui.text.ComposeUtils;

public final class SpecActionLambda implements Y3.d_2 {

    public final int mode;
    public final EntryEntity spec;
    public final Y3.a_2 onClick;

    public SpecActionLambda(EntryEntity spec, Y3.a_2 onClick, int changed, int mode) {

        super();
        this.mode = mode;
        this.spec = spec;
        this.onClick = onClick;

    }


    @Override
    public final Object invoke(Object arg0, Object arg1) {

        switch (this.mode) {
            case 0: {
                // arg0 must be an R.n_2 and arg1 is never read; the value that R.z_2.r returns for
                // 1 is passed as the last argument.
                R.n_2 composer = (R.n_2) arg0;
                int changed = R.z_2.r(1);
                ChatMessageViews.EntryDetailsCard(spec, onClick, composer, changed);
                return N3.G_2.a;
            }
        }
        R.n_2 composer = (R.n_2) arg0;
        int changed = R.z_2.r(1);
        ComposeUtils.renderEntryCard(spec, onClick, composer, changed);
        return N3.G_2.a;
    }
}
