/*
 * Each invoke passes the stored entry, three display flags and two actions to
 * SettingsRowKt.showEntryDetails, adding the first argument cast to R.n_2 and R.z_2.r(1).
 */
package app.calvera.ui;

import app.calvera.model.EntryEntity;
import app.calvera.screens.SettingsRowKt;

public final class ComposeToggleLambda implements Y3.d_2 {
    public final EntryEntity state;
    public final boolean showHints;
    public final boolean showDetails;
    public final boolean compact;
    public final Y3.a_2 onOpen;
    public final Y3.a_2 onDismiss;

    public ComposeToggleLambda(EntryEntity state, boolean showHints, boolean showDetails, boolean compact, Y3.a_2 onOpen, Y3.a_2 onDismiss, int i) {
        this.state = state;
        this.showHints = showHints;
        this.showDetails = showDetails;
        this.compact = compact;
        this.onOpen = onOpen;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        R.n_2 composerValue = (R.n_2) composer;
        ((Integer) changed).getClass();
        // The value is always R.z_2.r(1), whatever the second argument holds. That argument is
        // only checked to be an Integer.
        int r = R.z_2.r(1);
        SettingsRowKt.showEntryDetails(state, showHints, this.showDetails, compact, onOpen, onDismiss, composerValue, r);
        return N3.G_2.a;
    }
}
