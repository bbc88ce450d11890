/*
 * Creates the result fragment's SelectableWebView when invoked with a Context. The view gets a
 * selection handler and a SelectionLauncher holding canGoBack and canGoForward, and is registered
 * as fragment.webView. Its WebSettings are configured, a WebNavigationClient receives nearly every
 * captured state holder, and a StateWebChromeClient is bound to favoriteFlag. The constructor only
 * captures states; each invoke builds a new view.
 */
package app.lansano.ui

import android.content.Context
import app.calvera.ui.SelectionActionHandler
import app.calvera.ui.SelectionLauncher
import app.calvera.ui.StateWebChromeClient
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import androidx.lifecycle.e0_2
import R.j0_2
import kotlinx.coroutines.CoroutineScope

class WebViewFactory(
    val scope: CoroutineScope,
    val canGoBack: j0_2<Boolean>,
    val canGoForward: j0_2<Boolean>,
    val fragment: LansanoResultFragment,
    val backgroundColor: Long,
    val pageIndex: j0_2<Int>,
    val pageList: j0_2<List<String>>,
    val isLoading: j0_2<Boolean>,
    val refreshing: j0_2<Boolean>,
    val clearHistoryPending: j0_2<Boolean>,
    val context: Context,
    val selectedEntry: j0_2<EntryEntity?>,
    val pendingState: j0_2<Boolean>,
    val lifecycleOwner: e0_2,
    val settingsState: SearchHistory,
    val useCache: Boolean,
    val calveraLoading: j0_2<Boolean>,
    val titleVisible: j0_2<Boolean>,
    val currentEntry: j0_2<EntryEntity?>,
    val navigator: b0.x<String, EntryEntity>,
    val loadingFlag: j0_2<Boolean>,
    val favoriteFlag: j0_2<Boolean>,
    val favoriteSource: j0_2<Boolean>,
    val historyState: SearchHistory,
    val favoriteTarget: j0_2<Boolean>,
    val bookmarkState: j0_2<Boolean>,
) : (Context) -> SelectableWebView {
    /**
     * The view and its selection handler are created with ctx, while the navigation client gets
     * the context captured at construction.
     */
    override fun invoke(ctx: Context): SelectableWebView {
        return SelectableWebView(
            ctx,
            SelectionActionHandler(ctx, 2),
            SelectionLauncher(scope, canGoBack, canGoForward, 1),
        ).apply {
            // Stored before the view is configured; each invoke replaces the fragment's previous
            // reference, so its back and forward calls reach the newest view.
            fragment.webView = this
            // Each new view starts with an empty back/forward list.
            clearHistory()
            setBackgroundColor(k0.g0_2.u(backgroundColor))
            settings.apply {
                // JavaScript and DOM storage are enabled; file and content URLs may load, but
                // script on a file URL cannot read other file URLs or cross-origin content.
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                // -1 is WebSettings.LOAD_DEFAULT, so the normal HTTP cache rules apply.
                cacheMode = -1
                // Pinch zoom works, the on-screen zoom buttons stay hidden, and text is drawn at
                // 100 percent.
                supportZoom = true
                builtInZoomControls = true
                displayZoomControls = false
                textZoom = 100
                // Pages are laid out on a wide viewport that honours their viewport meta tag, and
                // they open zoomed out to fit the screen width.
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            // canGoBack and canGoForward go both to the SelectionLauncher and to this client, so
            // the two share one pair of states.
            webViewClient =
                WebNavigationClient(
                    pageIndex,
                    pageList,
                    isLoading,
                    refreshing,
                    clearHistoryPending,
                    this@WebViewFactory.context,
                    scope,
                    fragment,
                    selectedEntry,
                    pendingState,
                    lifecycleOwner,
                    settingsState,
                    useCache,
                    calveraLoading,
                    titleVisible,
                    currentEntry,
                    navigator,
                    loadingFlag,
                    favoriteFlag,
                    favoriteSource,
                    canGoBack,
                    canGoForward,
                    historyState,
                    favoriteTarget,
                    bookmarkState,
                )
            // favoriteFlag is shared with the navigation client above.
            webChromeClient = StateWebChromeClient(favoriteFlag, 1)
        }
    }
}
