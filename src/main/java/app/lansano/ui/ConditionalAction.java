/*
 * Runs exactly one of two stored actions, chosen by a flag fixed at construction, and discards
 * that action's return value.
 */
package app.lansano.ui;

public final class ConditionalAction implements Y3.a_2 {
    public final boolean condition;
    public final Y3.a_2 ifTrue;
    public final Y3.a_2 ifFalse;

    public ConditionalAction(boolean condition, Y3.a_2 ifTrue, Y3.a_2 ifFalse) {
        this.condition = condition;
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    @Override
    public final Object invoke() {
        if (condition) {
            ifTrue.invoke();
        } else {
            ifFalse.invoke();
        }
        return N3.G_2.a;
    }
}
