/*
 * Click action that opens a search fragment for one entry: it builds the fragment from the entry's
 * name and the list currently held in an R.j0_2 state, then hands it to a NavigationListener.
 */
package app.calvera.home;

import app.calvera.ui.CalveraHomeFragment;
import app.calvera.ui.NavigationListener;
import app.calvera.ui.SearchFragmentFactory;
import app.calvera.model.EntryEntity;
import java.util.List;

public final class SpecCallbackAction implements Y3.a_2 {
    public final int mode;
    public final NavigationListener callback;
    public final EntryEntity spec;
    public final R.j0_2 state;

    public SpecCallbackAction(NavigationListener navigationListener, EntryEntity entryEntity, R.j0_2 state, int mode) {

        super();
        this.mode = mode;
        this.callback = navigationListener;
        this.spec = entryEntity;
        this.state = state;
    }

    @Override
    public final Object invoke() {


        // Mode 0 and every other mode run identical steps, so the mode value does not change the
        // result.
        switch (this.mode){
            case 0:{
                if (this.callback != null) {
                    SearchFragmentFactory factory = CalveraHomeFragment.Companion;
                    String name = this.spec.name;
                    // The list is read from the state when the action is invoked, not when it is
                    // constructed, so later changes to the state are seen; a value that is not a
                    // List throws ClassCastException.
                    List entries = (List)this.state.getValue();
                    factory.getClass();
                    this.callback.onEntryOpened(SearchFragmentFactory.newInstanceWithEntries(name, entries, true));
                }
                return N3.G_2.a;
            }
        }

        // A null listener skips building the fragment entirely, and the action still returns
        // N3.G_2.a.
        if (this.callback != null) {
            SearchFragmentFactory factory = CalveraHomeFragment.Companion;
            String name = this.spec.name;
            List entries = (List)this.state.getValue();
            factory.getClass();
            this.callback.onEntryOpened(SearchFragmentFactory.newInstanceWithEntries(name, entries, true));
        }

        return N3.G_2.a;
    }

}
