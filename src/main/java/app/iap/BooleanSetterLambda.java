/*
 * Runs one fixed write on a single Boolean state holder, chosen by caseIndex at construction.
 * invoke writes FALSE for indexes 0, 1, 3, 4, 5, 10, 12 and 13, and TRUE for 2, 6, 7, 8, 11, 14,
 * 15 and 16. It flips the current value for 9 and for any index outside 0–16. Every path returns
 * N3.G_2.a.
 */
package app.iap;

import android.content.Context;

import app.consent.ui.ConsentScreenKt;

public final class BooleanSetterLambda implements Y3.a_2 {
    public final int caseIndex;
    public final R.j0_2 stateHolder;

    public BooleanSetterLambda(R.j0_2 mutableState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.stateHolder = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                this.stateHolder.setValue(Boolean.FALSE);
                return N3.G_2.a;
            case 1:
                this.stateHolder.setValue(Boolean.FALSE);
                return N3.G_2.a;
            case 2:
                this.stateHolder.setValue(Boolean.TRUE);
                return N3.G_2.a;
            case 3:
                this.stateHolder.setValue(Boolean.FALSE);
                return N3.G_2.a;
            case 4:
                this.stateHolder.setValue(Boolean.FALSE);
                return N3.G_2.a;
            case 5:
                this.stateHolder.setValue(Boolean.FALSE);
                return N3.G_2.a;
            case 6:
                this.stateHolder.setValue(Boolean.TRUE);
                return N3.G_2.a;
            case 7:
                this.stateHolder.setValue(Boolean.TRUE);
                return N3.G_2.a;
            case 8:
                this.stateHolder.setValue(Boolean.TRUE);
                return N3.G_2.a;
            case 9:
                // Flipping reads the current value and casts it to Boolean, so a null or
                // non-Boolean value throws before any write; a TRUE becomes FALSE.
                this.stateHolder.setValue(Boolean.valueOf(!((Boolean) this.stateHolder.getValue()).booleanValue()));
                return N3.G_2.a;
            case 10:
                this.stateHolder.setValue(Boolean.FALSE);
                return N3.G_2.a;
            case 11:
                int style = ConsentScreenKt.defaultStyle;
                this.stateHolder.setValue(Boolean.TRUE);
                return N3.G_2.a;
            case 12:
                int style2 = ConsentScreenKt.defaultStyle;
                this.stateHolder.setValue(Boolean.FALSE);
                return N3.G_2.a;
            case 13:
                this.stateHolder.setValue(Boolean.FALSE);
                return N3.G_2.a;
            case 14:
                this.stateHolder.setValue(Boolean.TRUE);
                return N3.G_2.a;
            case 15:
                this.stateHolder.setValue(Boolean.TRUE);
                return N3.G_2.a;
            case 16:
                this.stateHolder.setValue(Boolean.TRUE);
                return N3.G_2.a;
            default:
                // The default matches case 9, so an out-of-range index such as 17 toggles the
                // value instead of failing.
                this.stateHolder.setValue(Boolean.valueOf(!((Boolean) this.stateHolder.getValue()).booleanValue()));
                return N3.G_2.a;
        }
    }

    /**
     * The Context is accepted but not kept, so this instance behaves exactly like one built with
     * the two-argument constructor.
     */
    public BooleanSetterLambda(Context context, R.j0_2 mutableState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.stateHolder = mutableState;
    }
}
