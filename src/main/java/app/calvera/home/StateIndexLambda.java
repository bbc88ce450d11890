/*
 * Composable callback that renders one of six screens for a stored LoadState and index, chosen by
 * mode, and passes the same state, index and composer to each.
 */
package app.calvera.home;

import app.calvera.state.LoadState;
import app.ui.AppUi;
import app.ui.ChatMessageViews;
import app.ui.text.ComposeUtils;
import app.ui.text.HistoryFetcher;

public final class StateIndexLambda implements Y3.d_2 {
    public final int mode;
    public final LoadState state;
    public final int index;

    /**
     * The collectionFilter argument becomes the state field, and changed is not stored.
     */
    public StateIndexLambda(LoadState collectionFilter, int index, int changed, int mode) {
        super();
        this.state = collectionFilter;
        this.index = index;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {


        R.n_2 composer = (R.n_2) arg0;
        // Modes 0 and 2 render favorite and history content through AppUi, mode 1 through
        // ChatMessageViews.HistoryScreen, mode 3 through HistoryFetcher.filterList and mode 4
        // through ComposeUtils.renderSearchScreen; any other value, such as 5 or -1, falls through
        // to HistoryFetcher.filterContent.
        switch (this.mode) {
            case 0: {
                // Here index goes to the renderer itself rather than into R.z_2.r, which receives
                // 1 in every branch.
                int changed = R.z_2.r(1);
                AppUi.CalveraFavoriteContent(this.state, index, composer, changed);
                return N3.G_2.a;
            }
            case 1: {
                int changed = R.z_2.r(1);
                ChatMessageViews.HistoryScreen(this.state, index, composer, changed);
                return N3.G_2.a;
            }
            case 2: {
                int changed = R.z_2.r(1);
                AppUi.CalveraHistoryContent(this.state, index, composer, changed);
                return N3.G_2.a;
            }
            case 3:{
                int changed = R.z_2.r(1);
                HistoryFetcher.filterList(this.state, index, composer, changed);
                return N3.G_2.a;
            }
            case 4:{
                int changed = R.z_2.r(1);
                ComposeUtils.renderSearchScreen(this.state, index, composer, changed);
                return N3.G_2.a;
            }

        }

        int changed = R.z_2.r(1);
        HistoryFetcher.filterContent(this.state, index, composer, changed);
        return N3.G_2.a;
    }

}
