/*
 * Triggers a reload of search results. It increments a shared counter, then passes the scope, the
 * query and paging holders, both data sources, the counter, the history store and the loading flag
 * to SettingsRowKt.refreshResults, with false as the last argument.
 */
package app.calvera.ui;

import kotlinx.coroutines.CoroutineScope;
import app.calvera.CalveraRepository;
import app.calvera.data.SearchHistory;
import app.calvera.screens.SettingsRowKt;

public final class RefreshLambda implements Y3.a_2 {
    public final R.j0_2 counter;
    public final CoroutineScope scope;
    public final R.j0_2 query;
    public final R.j0_2 page;
    public final R.j0_2 lastPage;
    public final A.G_2 repository;
    public final CalveraRepository source;
    public final SearchHistory cache;
    public final R.j0_2 loading;

    public RefreshLambda(R.j0_2 counter, CoroutineScope scope, R.j0_2 query, R.j0_2 page, R.j0_2 lastPage, A.G_2 repository, CalveraRepository source, SearchHistory cache, R.j0_2 loading) {
        this.counter = counter;
        this.scope = scope;
        this.query = query;
        this.page = page;
        this.lastPage = lastPage;
        this.repository = repository;
        this.source = source;
        this.cache = cache;
        this.loading = loading;
    }

    @Override
    public final Object invoke() {
        R.j0_2 counter = this.counter;
        // The increment runs before refreshResults, so that call already sees the new value. For
        // example, a counter at 4 becomes 5, and refreshResults receives the holder reading 5.
        counter.setValue(((Number) counter.getValue()).intValue() + 1);
        SettingsRowKt.refreshResults(scope, query, page, lastPage, repository, source, counter, cache, loading, false);
        return N3.G_2.a;
    }
}
