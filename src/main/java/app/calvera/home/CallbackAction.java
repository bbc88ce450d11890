/*
 * Zero-argument callback whose mode selects a request sent to a NavigationListener: open
 * favorites, close, open history, or refresh; a null listener turns it into a no-op that still
 * returns kotlin.Unit.INSTANCE.
 */
package app.calvera.home;

import app.calvera.ui.NavigationListener;
import app.calvera.ui.CalveraSearchFactory;
import app.calvera.ui.CalveraSearchFragment2;

public final class CallbackAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    public final int mode;
    public final NavigationListener callback;

    public CallbackAction(NavigationListener listener, int mode) {
        super();
        this.mode = mode;
        this.callback = listener;
    }


    @Override
    public final kotlin.Unit invoke() {
        // Modes 0 and 2 both build a search fragment with CalveraSearchFactory.newInstance and
        // differ only in the path string; mode 1 closes, and every other value, including negative
        // ones, falls through to onRefresh.
        switch (mode) {
            case 0: {
                if (this.callback != null) {
                    CalveraSearchFragment2.Companion.getClass();
                    this.callback.onEntryOpened(CalveraSearchFactory.newInstance("/favorite"));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                if (this.callback != null) {
                    this.callback.onClose();
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                if (this.callback != null) {
                    CalveraSearchFragment2.Companion.getClass();
                    this.callback.onEntryOpened(CalveraSearchFactory.newInstance("/history"));
                }
                return kotlin.Unit.INSTANCE;
            }

        }
        if (this.callback != null) {
            this.callback.onRefresh();
        }
        return kotlin.Unit.INSTANCE;
    }
}
