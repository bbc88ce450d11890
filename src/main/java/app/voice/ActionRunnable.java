/*
 * Adapts a Kotlin Function0 to Runnable. run invokes the action exactly once whatever index holds,
 * because every switch branch, including default, makes the same call.
 */
package app.voice;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {
    public final int index;
    public final Function0<?> action;

    public ActionRunnable(Function0<?> action, int index) {
        this.index = index;
        this.action = action;
    }

    /**
     * Any value the action returns is discarded.
     */
    @Override
    public void run() {
        switch (this.index) {
            case 0:
                this.action.invoke();
                return;
            case 1:
                this.action.invoke();
                return;
            case 2:
                this.action.invoke();
                return;
            case 3:
                this.action.invoke();
                return;
            case 4:
                this.action.invoke();
                return;
            default:
                this.action.invoke();
                return;
        }
    }
}
