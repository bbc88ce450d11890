/*
 * Mirrors a WebView's loading and back/forward state into Compose states and decides where each
 * clicked link goes. Internal schemes become in-app actions chosen by host, and a few local file
 * pages open fragments. Schemes known to the app manager open in another app or raise a
 * recommendation dialog, and every other link leaves through an ACTION_VIEW intent. Word links go
 * through startSearch, which appends to the page list shared with the caller and loads the entry
 * in the background. Idiom links go through dictionaryLoader, which rewrites the URL for another
 * app.
 */
package app.lansano.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import app.calvera.AppContainer
import app.channel.ChannelResolver
import app.calvera.data.SearchHistory
import app.calvera.model.AppInfo
import app.calvera.model.EntryEntity
import app.iap.IapPurchaseFragment
import app.iap.PurchaseFragment
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class WebNavigationClient(
    val isLoading: MutableState<Boolean>,
    val canGoBack: MutableState<Boolean>,
    val canGoForward: MutableState<Boolean>,
    val clearHistoryPending: MutableState<Boolean>,
    val refreshing: MutableState<Boolean>,
    val context: Context,
    val scope: CoroutineScope,
    val resultFragment: LansanoResultFragment,
    val pageIndex: MutableState<Int>,
    val pageList: MutableState<List<EntryEntity>>,
    val historyStore: SearchHistory,
    val addToHistory: Boolean,
    val currentEntry: MutableState<EntryEntity?>,
    val loadingFlag: MutableState<Boolean>,
    val recommendedApp: MutableState<AppInfo?>,
    val appDialogVisible: MutableState<Boolean>,
    val favoriteStore: SearchHistory,
    val favorited: MutableState<Boolean>,
    val navBarVisible: MutableState<Boolean>,
) : WebViewClient() {
    /**
     * The clearHistoryPending flag is consumed once, after a load completes. Clearing there leaves
     * the new page as the only history entry, so both navigation flags are forced to false and
     * refreshing is reset.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isLoading.value = false
        canGoBack.value = view?.canGoBack() ?: false
        canGoForward.value = view?.canGoForward() ?: false
        if (clearHistoryPending.value) {
            view?.clearHistory()
            clearHistoryPending.value = false
            canGoBack.value = false
            canGoForward.value = false
            refreshing.value = false
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isLoading.value = true
    }

    /**
     * Only the navigation flags are refreshed here; isLoading is left unchanged.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        canGoBack.value = view?.canGoBack() ?: false
        canGoForward.value = view?.canGoForward() ?: false
    }

    /**
     * Returning true consumes the link. False lets the WebView load it itself, which happens only
     * for a null request or URL and for file links that match none of the listed pages.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        val raw = uri.toString()
        val parsed = Uri.parse(raw)
        val scheme = uri.scheme?.lowercase().orEmpty()
        // If the context is not LansanoMainActivity, the fragment-showing actions do nothing, but
        // the link is still consumed.
        val activity = context as? LansanoMainActivity
        if (scheme == "zalleren" || scheme == "talvavex") {
            // Internal links: the host selects the action
            val host = uri.host?.lowercase().orEmpty()
            // A host not listed below still reaches the return true after this block, so the link
            // is swallowed with no action.
            when (host) {
                "upgrade" -> {
                    activity?.showFragment(PurchaseFragment(), true, false)
                    return true
                }
                "title-shown" -> {
                    // The "title-shown" host hides the nav bar and "title-gone" shows it.
                    navBarVisible.value = false
                    return true
                }
                "title-gone" -> {
                    navBarVisible.value = true
                    return true
                }
                "ciyu", "hanzi" -> {
                    val path = uri.path?.removePrefix("/").orEmpty()
                    if (path.isNotEmpty()) {
                        if (path.startsWith("more/")) {
                            val query = path.removePrefix("more/")
                            if (query.isNotEmpty()) {
                                activity?.showFragment(SearchFragmentFactory2.newInstance(query), true, false)
                            }
                        } else {
                            startSearch(path)
                        }
                    }
                    return true
                }
                "calvera" -> {
                    scope.launch {
                        dictionaryLoader(context, raw, recommendedApp, appDialogVisible)
                    }
                    return true
                }
                "favorite" -> {
                    // Without a current entry the link is consumed and nothing is launched.
                    val current = currentEntry.value ?: return true
                    scope.launch {
                        PrefetchTask(3, favoriteStore, resultFragment, current, favorited).run()
                    }
                    return true
                }
            }
            return true
        }
        // File links are checked in order against fixed page names by substring match; any other
        // file URL returns false and loads normally.
        if (scheme == "file") {
            if (raw.contains("hanzi-list.html")) {
                activity?.showFragment(IndexFragmentFactory.newInstance(raw), true, false)
                return true
            }
            if (
                raw.contains("LansanoZhsStandard-to-LansanoZhsPro.html") ||
                raw.contains("LansanoZhsStandard-to-LansanoZhsPro-UPGRADE.html") ||
                raw.contains("LansanoZhtStandard-to-LansanoZhtPro.html") ||
                raw.contains("LansanoZhtStandard-to-LansanoZhtPro-UPGRADE.html")
            ) {
                activity?.showFragment(PurchaseFragment(), true, false)
                return true
            }
            if (
                raw.contains("stroke-zht.html") ||
                raw.contains("stroke-zhs.html") ||
                raw.contains("stroke.html")
            ) {
                // The stroke page URL is passed to the fragment under the "index_url" argument.
                activity?.let {
                    val fragment = IapPurchaseFragment()
                    val args = Bundle()
                    args.putString("index_url", raw)
                    fragment.arguments = args
                    it.showFragment(fragment, true, false)
                }
                return true
            }
            return false
        }
        val name = AppContainer.requireAppInfoProvider().getAppInfo().id
        // Standard editions intercept the Pro schemes. If the ciyu purchase exists, the path is
        // searched in place; otherwise the purchase screen is shown.
        if (
            (name == "LansanoZhsStandard" || name == "LansanoZhtStandard") &&
            (scheme == "huadictzidianzhspro" || scheme == "huadictzidianzhtpro")
        ) {
            val manager = AppContainer.requireTaskStore()
            if (manager.isCiyuPurchased()) {
                val path = uri.path?.removePrefix("/").orEmpty()
                startSearch(path)
            } else {
                activity?.showFragment(PurchaseFragment(), true, false)
            }
            return true
        }
        val appManager = AppContainer.requireAppManager()
        // The scheme is matched against both names and aliases, but the fallback lookup below uses
        // findByName only. An alias match that findByName cannot resolve therefore ends in a plain
        // ACTION_VIEW intent.
        if (appManager.names.contains(scheme) || appManager.aliases.contains(scheme)) {
            // When the manager cannot open the URL, the app entry matching the scheme is published
            // through recommendedApp and appDialogVisible.
            if (appManager.canOpenUrl(raw)) {
                appManager.openUrl(raw)
            } else {
                val target = appManager.findByName(scheme)
                if (target != null) {
                    uri.path?.removePrefix("/")
                    val config = AppContainer.requireAppInfoProvider().getAppInfo()
                    // The edition's own upgrade target is offered as is, skipping the
                    // channel-based swap below.
                    if (config.upgradeTargetId == target.id) {
                        recommendedApp.value = target
                        appDialogVisible.value = true
                    } else {
                        var info: AppInfo? = target
                        val channel = ChannelResolver.getChannel(context)
                        // Outside the "google" channel, Calvera Pro targets are swapped for their
                        // Standard entries. If that lookup returns null, nothing is selected.
                        if (channel != "google") {
                            if (target.id == "CalveraZhtPro") {
                                info = appManager.findById("CalveraZhtStandard")
                            }
                            if (target.id == "CalveraZhsPro") {
                                info = appManager.findById("CalveraZhsStandard")
                            }
                        }
                        if (info != null) {
                            recommendedApp.value = info
                            appDialogVisible.value = true
                        }
                    }
                } else {
                    // Failing to start the activity, for example when no app handles the URI, is
                    // only printed.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, parsed)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        val message = "无法打开链接: $raw"
                        println(message)
                    }
                }
            }
        } else {
            // Any scheme the app manager does not know, including web links, is handed to the
            // system instead of loading inside the WebView.
            try {
                val intent = Intent(Intent.ACTION_VIEW, parsed)
                context.startActivity(intent)
            } catch (e: Exception) {
                val message = "无法打开链接: $raw"
                println(message)
            }
        }
        // loadingFlag is cleared only on this path; the earlier returns leave it as it was.
        loadingFlag.value = false
        return true
    }

    /**
     * Sets refreshing to true before loading. onPageFinished resets it only when
     * clearHistoryPending is set.
     */
    private fun startSearch(query: String) {
        refreshing.value = true
        val index = pageIndex.value
        // A negative index skips the page list update, but the background load below still runs.
        if (index >= 0) {
            val list = pageList.value
            val currentIndex = pageIndex.value
            // Entries after the current index are dropped before appending, as in browser history.
            // For example, with size 5 and index 2, three entries are kept, the new one becomes
            // the fourth, and the index becomes 3.
            if (currentIndex < list.size - 1) {
                pageList.value = list.take(currentIndex + 1)
            }
            // The type is chosen by code point count: one code point gives "hanzi" and more give
            // "ciyu". A single character outside the BMP therefore still counts as one.
            pageList.value = pageList.value + EntryEntity(name = query, entryType = if (query.codePointCount(0, query.length) > 1) "ciyu" else "hanzi")
            pageIndex.value = pageList.value.size - 1
        }
        scope.launch {
            val isMoeMini = AppContainer.requireAppInfoProvider().getAppInfo().id == "MoeMiniLansano"
            // The callback publishes the loaded entry to currentEntry and clears loadingFlag.
            resultFragment.loadEntriesInBackground(query, if (query.codePointCount(0, query.length) > 1) "ciyu" else "hanzi", historyStore, isMoeMini, addToHistory) {
                currentEntry.value = it
                loadingFlag.value = false
            }
        }
    }
}

/**
 * Opens an idiom link in the Calvera app of this edition's language, with that app's scheme in place
 * of the internal one. When no app takes the link, the app is offered through [recommendedApp] and
 * [appDialogVisible] (the download dialog of the entry page).
 */
internal suspend fun dictionaryLoader(
    context: Context,
    url: String,
    recommendedApp: MutableState<AppInfo?>,
    appDialogVisible: MutableState<Boolean>,
) {
    // Any exception, including a failure from the AppContainer accessors, is printed and the link
    // is dropped.
    try {
        val registry = AppContainer.requireAppManager()
        val edition = AppContainer.requireAppInfoProvider().getAppInfo().languageEdition
        // On the "google" channel the Calvera app is looked up by edition. Elsewhere a Standard
        // entry is chosen by id, with "zht" giving the Zht one and any other edition the Zhs one.
        // A null result returns silently.
        val app = if (ChannelResolver.getChannel(context) == "google") {
            registry.findCalveraByEdition(edition)
        } else {
            registry.findById(if (edition == "zht") "CalveraZhtStandard" else "CalveraZhsStandard")
        } ?: return
        val appUrl = url.replace("zalleren://", "${app.scheme}://").replace("talvavex://", "${app.scheme}://")
        // The open attempt and the state updates run on the main dispatcher. The lookups above run
        // on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            if (registry.canOpenUrl(appUrl)) {
                registry.openUrl(appUrl)
            } else {
                recommendedApp.value = app
                appDialogVisible.value = true
            }
        }
    } catch (e: Exception) {
        println("处理成语链接失败: $e")
    }
}
