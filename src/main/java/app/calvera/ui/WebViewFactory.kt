/*
 * Serves as the factory for a web view hosted in Compose. Each call builds a SelectableWebView
 * whose selection handler and launcher write to searchQuery and searchTrigger. It stores the view
 * on owner, so the back and forward actions can reach it. It then applies fixed settings and
 * attaches a view client that receives most of the shared states. Because owner.webView is
 * overwritten on every call, it holds only the most recently built view.
 */
package app.calvera.ui

import android.content.Context
import android.webkit.WebSettings
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.calvera.data.SearchHistory
import app.calvera.model.PageEntry
import kotlinx.coroutines.CoroutineScope

/** Creates the page [SelectableWebView] and registers it on [owner]. */
class WebViewFactory(
    private val context: Context,
    private val scope: CoroutineScope,
    private val searchQuery: MutableState<Any?>,
    private val searchTrigger: MutableState<Any?>,
    private val owner: CalveraHomeFragment,
    private val backgroundColor: Color,
    private val canGoBack: MutableState<Any?>,
    private val canGoForward: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val progressState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val urlState: MutableState<Any?>,
    private val titleState: MutableState<Any?>,
    private val lifecycleOwner: androidx.lifecycle.e0_2,
    private val linkHandler: SearchHistory,
    private val zoomState: State<Any?>,
    private val textZoomState: State<Any?>,
    private val entryMap: SnapshotStateMap<String, PageEntry>,
    private val selectionState: MutableState<Any?>,
    private val findState: MutableState<Any?>,
    private val historyState: MutableState<Any?>,
    private val fontHandler: SearchHistory,
    private val scrollState: MutableState<Any?>,
    private val reloadState: MutableState<Any?>,
) : (Context) -> SelectableWebView {
    /**
     * The ctx parameter constructs the view, while the captured context goes to the selection
     * handler and the view client.
     */
    override fun invoke(ctx: Context): SelectableWebView {
        val result: SelectableWebView = SelectableWebView(
            ctx,
            SelectionActionHandler(context, 0),
            SelectionLauncher(scope, searchQuery, searchTrigger, 0)
        )
        // This is assigned before configuration, so code reaching owner.webView can see the view
        // before its clients are attached.
        owner.webView = result
        result.clearHistory()
        result.setBackgroundColor(backgroundColor.toArgb())
        val settings: WebSettings = result.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setAllowContentAccess(true)
        // File and content URLs may load, but script on a file URL gets no access to other file
        // URLs or to other origins.
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        // -1 is WebSettings.LOAD_DEFAULT, so cached resources are used by the normal cache rules.
        settings.setCacheMode(-1)
        settings.setSupportZoom(true)
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)
        // Text zoom starts at 100 percent, while the live zoom and text zoom states go to the view
        // client below.
        settings.setTextZoom(100)
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        result.setWebViewClient(CalveraWebViewClient(canGoBack, canGoForward, loadingState, progressState, errorState, scope, context, searchQuery, searchTrigger, urlState, titleState, owner, lifecycleOwner, linkHandler, zoomState, textZoomState, entryMap, selectionState, findState, historyState, fontHandler, scrollState, reloadState))
        // The chrome client shares findState with the view client, so both can update the same
        // state.
        result.setWebChromeClient(CalveraWebChromeClient(findState, 0))
        return result
    }
}
