package app.render

import android.net.Uri
import app.calvera.model.EntryEntity
import app.calvera.ui.CalveraHomeFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a rendered entry page in the fragment's WebView. Relative links resolve against the bundled
 * web assets; the history URL names the entry.
 */
class ShowEntryPageTask(
    private val fragment: CalveraHomeFragment,
    private val html: String,
    private val entry: EntryEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.webView?.loadDataWithBaseURL("file:///android_asset/web/", html, "text/html", "UTF-8", "zalleren-entry://" + Uri.encode(entry.name))
    }
}
