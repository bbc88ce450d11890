package app.voice;

import app.functions.ClickAction;

public final class ActionRunnable implements Runnable {
    public final int index;
    public final ClickAction action;

    public ActionRunnable(ClickAction action, int index) {
        this.index = index;
        this.action = action;
    }

    @Override
    public void run() {
        // Every index runs the same action exactly once, so index never changes behaviour.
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
