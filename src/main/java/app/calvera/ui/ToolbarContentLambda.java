/*
 * Captures five flags, four actions and a modifier. On invoke it passes them in the same order to
 * AppUi.ChoiceButtons for switchIndex 0, or to ChatMessageViews.SelectionOptions for any other
 * index.
 */
package app.calvera.ui;

import app.ui.AppUi;
import app.ui.ChatMessageViews;

public final class ToolbarContentLambda implements Y3.d_2 {
    public final int switchIndex;
    public final boolean flag1;
    public final boolean flag2;
    public final boolean flag3;
    public final boolean flag4;
    public final boolean flag5;
    public final Y3.a_2 action1;
    public final Y3.a_2 action2;
    public final Y3.a_2 action3;
    public final Y3.a_2 action4;
    public final d0.r_2 modifier;

    public ToolbarContentLambda(boolean z3, boolean z4, boolean z8, boolean z9, boolean z10, Y3.a_2 clickAction, Y3.a_2 clickAction2, Y3.a_2 clickAction3, Y3.a_2 clickAction4, d0.r_2 modifier, int i6, int i8) {
        this.switchIndex = i8;
        // Flags and actions are matched to callee parameters purely by position, so flag1 through
        // flag5 and action1 through action4 must stay in constructor order.
        this.flag1 = z3;
        this.flag2 = z4;
        this.flag3 = z8;
        this.flag4 = z9;
        this.flag5 = z10;
        this.action1 = clickAction;
        this.action2 = clickAction2;
        this.action3 = clickAction3;
        this.action4 = clickAction4;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switchIndex) {
            case 0:
                // The second invoke argument is not read. Both calls end with R.z_2.r(1), and the
                // result is always N3.G_2.a.
                AppUi.ChoiceButtons(this.flag1, this.flag2, this.flag3, this.flag4, this.flag5, this.action1, this.action2, this.action3, this.action4, this.modifier, (R.n_2) obj, R.z_2.r(1));
                break;
            default:
                ChatMessageViews.SelectionOptions(this.flag1, this.flag2, this.flag3, this.flag4, this.flag5, this.action1, this.action2, this.action3, this.action4, this.modifier, (R.n_2) obj, R.z_2.r(1));
                break;
        }
        return N3.G_2.a;
    }
}
