/*
 * Draws a search area from the stored query, filter, enabled flag, selection set, item list and
 * six actions. Kind 0 sends them to SettingsRowKt.showSearchSettings and any other kind to
 * AppUi.SearchResultsPanel, in the same argument order.
 */
package app.calvera.ui;

import java.util.List;
import java.util.Set;
import app.calvera.model.SearchRequestTerm;
import app.ui.AppUi;
import app.calvera.screens.SettingsRowKt;

public final class SearchComposeLambda implements Y3.d_2 {
    public final int kind;
    public final String query;
    public final SearchRequestTerm filter;
    public final boolean enabled;
    public final Set selected;
    public final List items;
    public final Y3.a_2 onSearch;
    public final Y3.a_2 onClear;
    public final Y3.a_2 onSelect;
    public final Y3.a_2 onRetry;
    public final Y3.a_2 onLoadMore;
    public final Y3.a_2 onRefresh;

    /**
     * Fields are assigned as given, so the set and list are the caller's own objects, and later
     * changes the caller makes to them are visible here.
     */
    public SearchComposeLambda(String query, SearchRequestTerm filter, boolean enabled, Set selected, List items, Y3.a_2 onSearch, Y3.a_2 onClear, Y3.a_2 onSelect, Y3.a_2 onRetry, Y3.a_2 onLoadMore, Y3.a_2 onRefresh, int i, int kind) {
        this.kind = kind;
        this.query = query;
        this.filter = filter;
        this.enabled = enabled;
        this.selected = selected;
        this.items = items;
        this.onSearch = onSearch;
        this.onClear = onClear;
        this.onSelect = onSelect;
        this.onRetry = onRetry;
        this.onLoadMore = onLoadMore;
        this.onRefresh = onRefresh;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            case 0:
                {
                    R.n_2 composerValue = (R.n_2) composer;
                    ((Integer) changed).getClass();
                    // The last argument is R.z_2.r(14155777) on every call, whatever the second
                    // argument holds. That argument is only checked to be an Integer, and null or
                    // any other type throws.
                    int r = R.z_2.r(14155777);
                    SettingsRowKt.showSearchSettings(query, filter, enabled, selected, items, onSearch, onClear, onSelect, onRetry, onLoadMore, onRefresh, composerValue, r);
                    break;
                }
            default:
                {
                    R.n_2 composerValue = (R.n_2) composer;
                    ((Integer) changed).getClass();
                    int r = R.z_2.r(14155777);
                    AppUi.SearchResultsPanel(query, filter, enabled, selected, items, onSearch, onClear, onSelect, onRetry, onLoadMore, onRefresh, composerValue, r);
                    break;
                }
        }
        return N3.G_2.a;
    }
}
