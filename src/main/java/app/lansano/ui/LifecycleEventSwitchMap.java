/*
 * Table that maps each Lifecycle.Event ordinal to a case number: ON_PAUSE to 1, ON_RESUME to 2,
 * and every other event to 0. Each store has its own try, so a missing constant leaves its slot at
 * 0.
 */
package app.lansano.ui;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] switchMap = new int[Lifecycle.Event.values().length];
        try {
            switchMap[Lifecycle.Event.ON_PAUSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = switchMap;
    }
}
