/*
 * Opens an entry page from a coroutine. It first refreshes the entry by name from the repository.
 * Entries of type ciyu may be handed to an external app, and then nothing else runs. Otherwise the
 * entry may be recorded in history, and the page options and HTML are built and shown on Main
 * through ShowEntryPageTask. Both try blocks print exceptions instead of rethrowing them, so a
 * failure shows no page.
 */
package app.calvera.ui

import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.calvera.model.EntryEntity
import app.calvera.data.SearchHistory
import app.calvera.data.CalveraRepository
import app.calvera.AppContainer
import androidx.lifecycle.LifecycleCoroutineScope
import app.render.ShowEntryPageTask
import kotlinx.serialization.json.Json
import calvera.CalveraPageOptions

class EntryLoadLambda(
    val entry: EntryEntity,
    val shouldCheck: Boolean,
    val filter: SearchHistory,
    val query: String,
    val tag: String,
    val renderer: LifecycleCoroutineScope,
    val scope: CalveraHomeFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            // The stored copy wins when findByName finds one. The type check, the URL and
            // ShowEntryPageTask still read this.entry, while history and the page content use the
            // looked-up copy.
            val entry = (AppContainer.requireStoreFactory().calveraRepository.value as CalveraRepository).findByName(this.entry.name) ?: this.entry
            // "ciyu" entries are handed to the app registered for the configured scheme
            if (this.entry.entryType == "ciyu") {
                // A null scheme becomes empty and skips the redirect, and a scheme no app can
                // handle falls through to the normal page. For the name "a b", URLEncoder yields
                // "a+b", which gives <scheme>://ciyu/a+b.
                val scheme = AppContainer.requireAppInfoProvider().getAppInfo().ciyuScheme ?: ""
                if (scheme.isNotEmpty()) {
                    val provider = AppContainer.requireAppManager()
                    if (provider.canHandleScheme(scheme)) {
                        provider.openUrl("${scheme}://ciyu/${URLEncoder.encode(this.entry.name, "UTF-8")}")
                        return
                    }
                }
            }
            // saveEntry is called only when shouldCheck is true, and the fragment is told the
            // history changed only when saveEntry returns true.
            if (shouldCheck && filter.saveEntry(entry)) {
                withContext(Dispatchers.Main) { scope.notifyHistoryDirty() }
            }
            try {
            val isFavorite = AppContainer.requireStoreFactory().historyFor("calvera_favorite").exists(entry.name)
            val json = "window.entryInfo = ${Json.encodeToString(EntryEntity.serializer(), entry)};"
            val stroke = entry.attributes
            // A strokeData attribute is appended as a second script statement after
            // window.entryInfo; without it, only the entry JSON is sent.
            val strokeData = if (stroke != null) {
                val data = stroke.get("strokeData") as String?
                if (data != null) "$json\nwindow.strokeData = $data;" else json
            } else { json }
            val store = AppContainer.requireTaskStore()
            val hasUpgraded = store.isProductPurchased(store.getCalveraPackage())
            // The upgrade link is set only when the app is neither top-level nor has the package
            // purchased.
            val unlocked = AppContainer.requireAppInfoProvider().getAppInfo().isTopLevel() || hasUpgraded
            val upgradeUrl = if (!unlocked) "zalleren://calvera-upgrade" else ""
            val opts = CalveraPageOptions(
                isFavorited = isFavorite,
                fontSizeBase = query,
                calveraProUrl = upgradeUrl,
                hasProContent = unlocked,
                jsDataContent = strokeData,
                theme = tag,
            )
                val html = androidx.lifecycle.e0_2.l(entry, opts)
                withContext(Dispatchers.Main, ShowEntryPageTask(scope, html, this.entry))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
