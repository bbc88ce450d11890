/*
 * Bridges WebView events into Compose state owned by the caller and routes link clicks. Page
 * start, finish and error callbacks keep the loading and back/forward flags current. When a page
 * finishes while reloadPending is set, its history is wiped so that page becomes the new root.
 * Link clicks are split by scheme: two local file pages open fragments in the hosting activity,
 * the two in-app schemes dispatch by host to coroutine tasks or state flags, and any other scheme
 * goes to the app registry or a system VIEW intent.
 */
package app.calvera.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import com.zalleren.android.ui.calvera.CalveraMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.calvera.model.EntryEntity
import app.calvera.data.SearchHistory
import app.calvera.AppContainer
import app.iap.CalveraPurchaseFragment
import app.calvera.model.AppInfo
import app.lansano.ui.AppLauncher
import app.lookup.DictionaryLookupTask

class CalveraWebViewClient(
    private val isLoading: MutableState<Boolean>,
    private val canGoBack: MutableState<Boolean>,
    private val canGoForward: MutableState<Boolean>,
    private val reloadPending: MutableState<Boolean>,
    private val resetState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val downloadApp: MutableState<AppInfo?>,
    private val downloadDialogVisible: MutableState<Boolean>,
    private val fragment: CalveraHomeFragment,
    private val currentEntry: MutableState<EntryEntity?>,
    private val linkPending: MutableState<Boolean>,
    private val favoriteStore: SearchHistory,
    private val isFavorite: MutableState<Boolean>,
    private val navButtonsVisible: MutableState<Boolean>
) : WebViewClient() {

    /**
     * Only the loading flag is set here; back/forward flags are refreshed on finish or error.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isLoading.value = true
    }

    /**
     * An error refreshes only the navigation flags; within this class isLoading is cleared only in
     * onPageFinished.
     */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        canGoBack.value = view?.canGoBack() ?: false
        canGoForward.value = view?.canGoForward() ?: false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isLoading.value = false
        canGoBack.value = view?.canGoBack() ?: false
        canGoForward.value = view?.canGoForward() ?: false
        // The flags are first read from the view and then forced to false after clearHistory, so
        // the UI cannot offer navigation back into the pre-reload history.
        if (reloadPending.value) {
            view?.clearHistory()
            reloadPending.value = false
            canGoBack.value = false
            canGoForward.value = false
            resetState.value = false
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request or URL returns false, so the WebView loads it itself; true means the link
        // was handled here.
        val url = request?.url?.toString() ?: return false
        val uri = Uri.parse(url)
        // A missing scheme becomes "", which falls through to the else branch.
        val scheme = request.url.scheme?.lowercase() ?: ""

        return when (scheme) {
            "file" -> {
                // The match is a substring test anywhere in the URL. If context is not a
                // CalveraMainActivity no fragment is shown, but true is still returned and the
                // page is not loaded.
                if (url.contains("hanzi-list.html")) {
                    (context as? CalveraMainActivity)?.showFragment(IndexFragments.newInstance(url))
                    true
                } else if (url.contains("CalveraZhtStandard-to-CalveraZhtPro.html") ||
                    url.contains("CalveraZhsStandard-to-CalveraZhsPro.html")) {
                    (context as? CalveraMainActivity)?.showFragment(CalveraPurchaseFragment())
                    true
                } else {
                    false
                }
            }
            "zalleren", "talvavex" -> {
                // In-app links are dispatched by their host part.
                val host = request.url.host?.lowercase() ?: ""
                // An unknown or missing host does nothing, yet true is still returned, so the
                // WebView never navigates to these schemes.
                when (host) {
                    "calvera" -> {
                        scope.launch(block = CalveraLookupTask(request, fragment))
                    }
                    "ciyu", "hanzi" -> {
                        // This task receives the full URL string, while CalveraLookupTask receives
                        // the request itself.
                        scope.launch(block = DictionaryLookupTask(url, downloadApp, downloadDialogVisible))
                    }
                    "favorite" -> {
                        val entry = currentEntry.value
                        // A favorite link with no current entry is ignored.
                        if (entry != null) {
                            scope.launch(block = StateSyncTask(favoriteStore, entry, fragment, isFavorite, 3))
                        }
                    }
                    "calvera-upgrade" -> {
                        (context as? CalveraMainActivity)?.showFragment(CalveraPurchaseFragment())
                    }
                    "title-shown" -> {
                        // A title-shown link hides the nav buttons, and a title-gone link shows
                        // them again.
                        navButtonsVisible.value = false
                    }
                    "title-gone" -> {
                        navButtonsVisible.value = true
                    }
                }
                true
            }
            else -> {
                val registry = AppContainer.requireAppManager()
                // The scheme is checked against both names and aliases. If the registry cannot
                // open the URL, findByName is tried with the scheme, and a null result falls back
                // to a plain VIEW intent.
                if (registry.names.contains(scheme) || registry.aliases.contains(scheme)) {
                    if (registry.canOpenUrl(url)) {
                        registry.openUrl(url)
                    } else {
                        val registryApp = registry.findByName(scheme)
                        if (registryApp != null) {
                            AppLauncher.open(context, registryApp)
                        } else {
                            try {
                                // startActivity throws when no app handles the URI; the catch only
                                // prints the URL, and the link still counts as handled.
                                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } catch (e: Exception) {
                                println("无法打开链接: $url")
                            }
                        }
                    }
                } else {
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    } catch (e: Exception) {
                        println("无法打开链接: $url")
                    }
                }
                // linkPending is cleared only on this branch, not for file or in-app links.
                linkPending.value = false
                true
            }
        }
    }
}
