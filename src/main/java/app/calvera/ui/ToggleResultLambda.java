/*
 * Acts on one result entry according to its expanded state. When expanded, it calls
 * SettingsRowKt.collapseEntry with the history holder and the entry name. Otherwise it asks the
 * listener to open a fragment built from the name, the current tag list and withDetails.
 */
package app.calvera.ui;

import java.util.List;
import app.calvera.model.EntryEntity;
import app.calvera.screens.SettingsRowKt;

public final class ToggleResultLambda implements Y3.a_2 {
    public final EntryEntity word;
    public final NavigationListener listener;
    public final boolean withDetails;
    public final R.j0_2 expanded;
    public final R.j0_2 history;
    public final R.j0_2 tags;

    public ToggleResultLambda(EntryEntity word, NavigationListener listener, boolean withDetails, R.j0_2 expanded, R.j0_2 history, R.j0_2 tags) {
        this.word = word;
        this.listener = listener;
        this.withDetails = withDetails;
        this.expanded = expanded;
        this.history = history;
        this.tags = tags;
    }

    @Override
    public final Object invoke() {
        boolean isExpanded = (Boolean) this.expanded.getValue();
        EntryEntity entry = this.word;
        // expanded is only read here, never written.
        if (isExpanded) {
            SettingsRowKt.collapseEntry(this.history, entry.name);
        } else {
            NavigationListener listener = this.listener;
            // With a null listener, a collapsed entry does nothing. tags is read at click time, so
            // the fragment receives the list as it is then.
            if (listener != null) {
                SearchFragmentFactory factory = CalveraHomeFragment.Companion;
                String name = entry.name;
                List tagList = (List) this.tags.getValue();
                factory.getClass();
                listener.onEntryOpened(SearchFragmentFactory.newInstanceWithEntries(name, tagList, this.withDetails));
            }
        }
        return N3.G_2.a;
    }
}
