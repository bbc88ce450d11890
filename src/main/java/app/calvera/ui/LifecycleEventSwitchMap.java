package app.calvera.ui;

/**
 * Maps lifecycle events to the case numbers used in switch statements.
 */
public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$n_2;

    static {
        // Unmapped events stay 0 and ON_RESUME alone maps to 1. The catch lets the class load even
        // if that constant is absent at run time.
        int[] mapping = new int[androidx.lifecycle.n_2.values().length];
        try {
            mapping[androidx.lifecycle.n_2.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$androidx$lifecycle$n_2 = mapping;
    }
}
