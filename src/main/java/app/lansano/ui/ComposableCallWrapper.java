/*
 * Replays one AppUi.WordCard call for a single entry with the captured selection flag, highlight
 * flag and two click actions. invoke takes the composer from its first argument, ignores the
 * second, and always derives the change value from the constant 1.
 */
package app.lansano.ui;

import app.calvera.model.EntryEntity;
import app.ui.AppUi;

public final class ComposableCallWrapper implements Y3.d_2 {
    public final EntryEntity entry;
    public final boolean selected;
    public final boolean highlighted;
    public final Y3.a_2 onClick;
    public final Y3.a_2 onSecondaryClick;

    public ComposableCallWrapper(EntryEntity entry, boolean selected, boolean highlighted, Y3.a_2 onClick,
            Y3.a_2 onSecondaryClick, int flags) {
        this.entry = entry;
        this.selected = selected;
        this.highlighted = highlighted;
        this.onClick = onClick;
        this.onSecondaryClick = onSecondaryClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.n_2 composer = (R.n_2) composerArg;
        // The input is the fixed value 1, not changedArg, so every call passes the same value to
        // WordCard.
        int changed = R.z_2.r(1);
        AppUi.WordCard(entry, selected, this.highlighted, onClick, onSecondaryClick, composer, changed);
        return N3.G_2.a;
    }
}
