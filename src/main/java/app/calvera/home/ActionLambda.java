/*
 * Runs one of three click actions chosen by mode, using the callback and arg captured at
 * construction; invoke takes no arguments and returns N3.G_2.a on every path.
 */
package app.calvera.home;

import app.calvera.ui.NavigationListener;
import app.lansano.ui.HomeNavigator2;
import kotlin.jvm.functions.Function1;
import app.calvera.model.EntryEntity;
import app.calvera.model.LansanoSuggestItem;

public final class ActionLambda implements Y3.a_2 {
    public final int mode;
    public final Object callback;
    public final Object arg;

    public ActionLambda(int mode, Object callback, Object arg){
        super();
        this.mode = mode;
        this.callback = callback;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {

        // Mode 0 sends the entry's name to a NavigationListener as a query, mode 1 passes a
        // LansanoSuggestItem to a Function1, and any other mode opens the entry's name in a
        // HomeNavigator2; callback and arg are cast here, so a mismatched pair throws
        // ClassCastException.
        switch (this.mode) {
            case 0: {
                NavigationListener navigationListener = (NavigationListener) this.callback;
                if (navigationListener != null) {
                    navigationListener.onQueryChanged(((EntryEntity) this.arg).name);
                }
                return N3.G_2.a;
            }
            case 1:
                ((Function1) this.callback).invoke((LansanoSuggestItem) this.arg);
                return N3.G_2.a;
        }
        HomeNavigator2 navigator = (HomeNavigator2) this.callback;
        if (navigator != null) {
            navigator.openWord(((EntryEntity) this.arg).name);
        }

        return N3.G_2.a;

    }

}
