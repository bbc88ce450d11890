/*
 * Toggles an expanded flag and ties a favorite flag to it. Expanding saves the current favorite
 * value and sets favorite to true, and collapsing restores the saved value. The three state
 * holders are shared with the caller, and both kinds run the same steps.
 */
package app.calvera.ui;

public final class FavoriteToggleLambda implements Y3.a_2 {
    public final int kind;
    public final R.j0_2 isFavorite;
    public final R.j0_2 previous;
    public final R.j0_2 isExpanded;

    public FavoriteToggleLambda(R.j0_2 isFavorite, R.j0_2 previous, R.j0_2 isExpanded, int kind) {
        this.kind = kind;
        this.isFavorite = isFavorite;
        this.previous = previous;
        this.isExpanded = isExpanded;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    R.j0_2 isFavorite = this.isFavorite;
                    Boolean value = (Boolean) isFavorite.getValue();
                    // booleanValue() makes a null favorite value throw NullPointerException before
                    // any state is changed.
                    value.booleanValue();
                    R.j0_2 previous = this.previous;
                    // previous is written only while collapsed, so a favorite change made during
                    // expansion is discarded. For example, if favorite is true on expand, true is
                    // saved; if favorite is then set to false while expanded, the next call
                    // restores true.
                    if (!(Boolean) this.isExpanded.getValue()) previous.setValue(value);
                    R.j0_2 isExpanded = this.isExpanded;
                    isExpanded.setValue(!(Boolean) isExpanded.getValue());
                    // Expanding forces isFavorite to TRUE. For example, favorite false and
                    // expanded false gives previous false, expanded true and favorite true. On
                    // collapse, previous still holds the value from before the expand, so isFavorite
                    // returns to that value.
                    if ((Boolean) isExpanded.getValue()) {
                        isFavorite.setValue(Boolean.TRUE);
                    } else {
                        Boolean value1 = (Boolean) previous.getValue();
                        // getClass() throws NullPointerException if previous holds null, and by
                        // then isExpanded has already been set to false.
                        value1.getClass();
                        isFavorite.setValue(value1);
                    }
                    return N3.G_2.a;
                }
            default:
                {
                    R.j0_2 isFavorite = this.isFavorite;
                    Boolean value = (Boolean) isFavorite.getValue();
                    value.booleanValue();
                    R.j0_2 previous = this.previous;
                    if (!(Boolean) this.isExpanded.getValue()) previous.setValue(value);
                    R.j0_2 isExpanded = this.isExpanded;
                    isExpanded.setValue(!(Boolean) isExpanded.getValue());
                    if ((Boolean) isExpanded.getValue()) {
                        isFavorite.setValue(Boolean.TRUE);
                    } else {
                        Boolean value1 = (Boolean) previous.getValue();
                        value1.getClass();
                        isFavorite.setValue(value1);
                    }
                    return N3.G_2.a;
                }
        }
    }
}
