package app.calvera.ui

import android.webkit.WebResourceRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Runs a `calvera` link of the idiom page: `more/<text>` opens the search page for the text, any
 * other path opens that idiom in the page. Both go through the page view's own actions, the ones
 * its selection menu runs.
 */
class CalveraLookupTask(
    private val request: WebResourceRequest,
    private val page: CalveraHomeFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val path = request.url.path?.removePrefix("/").orEmpty()
        val view = page.webView ?: return
        if (path.startsWith("more/")) {
            view.onSelectionAction(path.removePrefix("more/"))
        } else if (path.isNotEmpty()) {
            view.onActionModeAction(path)
        }
    }
}
