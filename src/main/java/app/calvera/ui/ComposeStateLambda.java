/*
 * Holds up to three captured values plus onSelect. On invoke it hands them, with the composer, to
 * one of three row builders chosen by kind: EntryRow or SuggestionItem on a CalveraSearchFragment,
 * or ChatMessageViews.TitledSection. The first constructor serves kinds 0 and 1; the second always
 * sets kind 2 and stores a title, a list and two click handlers.
 */
package app.calvera.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.ui.ChatMessageViews;
import app.calvera.model.CalveraSuggestItem;

public final class ComposeStateLambda implements Y3.d_2 {

    public final int kind;

    public final Object first;

    public final Object second;

    /**
     * Declared as N3.f_2 but cast to Function1 for kind 0 and kind 2 and to Y3.a_2 for kind 1, so
     * the value passed must fit the cast its kind needs.
     */
    public final N3.f_2 onSelect;

    public final Object third;

    public ComposeStateLambda(CalveraSearchFragment host, CalveraSuggestItem item, N3.f_2 onSelect, d0.r_2 modifier, int i, int kind) {
        this.kind = kind;
        this.first = host;
        this.second = item;
        this.onSelect = onSelect;
        this.third = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object arguments) {
        R.n_2 composer = (R.n_2) obj;

        switch (this.kind) {
            case 0:
                CalveraSearchFragment host = (CalveraSearchFragment) this.first;
                CalveraSuggestItem item = (CalveraSuggestItem) this.second;
                Function1 onSelect = (Function1) this.onSelect;
                d0.r_2 modifier = (d0.r_2) this.third;

                host.EntryRow(item, onSelect, modifier, composer, R.z_2.r(1));
                return N3.G_2.a;
            case 1:
                CalveraSearchFragment searchHost = (CalveraSearchFragment) this.first;
                CalveraSuggestItem suggestion = (CalveraSuggestItem) this.second;
                Y3.a_2 onClick = (Y3.a_2) this.onSelect;
                d0.r_2 itemModifier = (d0.r_2) this.third;

                searchHost.SuggestionItem(suggestion, onClick, itemModifier, composer, R.z_2.r(1));
                return N3.G_2.a;
            // In kind 2 the field roles shift: third holds the title click handler and onSelect
            // holds the item click handler, whereas in kinds 0 and 1 third is the modifier.
            default:
                String title = (String) this.first;
                List states = (List) this.second;
                Y3.a_2 onTitleClick = (Y3.a_2) this.third;
                Function1 onItemClick = (Function1) this.onSelect;

                ChatMessageViews.TitledSection(title, states, onTitleClick, onItemClick, composer, R.z_2.r(1));
                return N3.G_2.a;
        }
    }

    public ComposeStateLambda(String title, List states, Y3.a_2 onTitleClick, Function1 onItemClick, int i) {
        this.kind = 2;
        this.first = title;
        this.second = states;
        this.third = onTitleClick;
        this.onSelect = onItemClick;
    }
}
