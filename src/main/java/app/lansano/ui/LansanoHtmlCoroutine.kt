/*
 * Turns one dictionary entry into a rendered page. It checks the ciyu purchase and looks up the
 * stored copy of the entry. An unpurchased ciyu entry may be handed to an external app, which ends
 * the work. Otherwise it records history, gathers related calvera and ciyu lists for hanzi-type
 * entries, and writes them with the meaning and stroke data into a script string for the page
 * builder. The work runs on the caller's dispatcher, and only the history notice and showPage
 * switch to Main.
 */
package app.lansano.ui

import android.os.Bundle
import androidx.lifecycle.e0_2
import app.calvera.AppContainer
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import pages.PageOptions
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Builds the HTML page for one entry and hands it to the fragment on the main thread.
 */
class LansanoHtmlCoroutine(
    private val fragment: LansanoResultFragment,
    private val entry: EntryEntity,
    private val addToHistory: Boolean,
    private val history: SearchHistory,
    private val fontSize: String,
    private val theme: String,
    private val notShowPinyin: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Stays false if the purchase store is unavailable or throws, so the locked ciyu path and
        // the non-pro flag then apply.
        var hasPurchasedCiyu = false
        try {
            val purchaseManager = AppContainer.requireTaskStore()
            hasPurchasedCiyu = purchaseManager.isCiyuPurchased()
        } catch (ignored: Exception) {
        }
        try {
            val store = AppContainer.requireCalveraStore()
            // Falls back to the passed entry when the store has no match. wordToUse feeds history,
            // favorites, meaning and strokes, while the passed entry's name and type drive the
            // branching and the list lookups.
            val wordToUse = store.findEntry(entry.name, entry.entryType) ?: entry
            // Without the ciyu purchase, hand the word to an app that handles the configured scheme
            if (entry.entryType == "ciyu" && !hasPurchasedCiyu) {
                val scheme = AppContainer.requireAppInfoProvider().getAppInfo().scheme
                if (!scheme.isNullOrEmpty()) {
                    val appManager = AppContainer.requireAppManager()
                    if (appManager.canHandleScheme(scheme)) {
                        appManager.openUrl(scheme + "://ciyu/" + URLEncoder.encode(entry.name, "UTF-8"))
                        // Returning here skips history, list building and page rendering, so the
                        // fragment receives no page.
                        return
                    }
                }
            }
            // When addToHistory is false, saveEntry is not called; home is told that history changed
            // only if saving reports true.
            if (addToHistory && history.saveEntry(wordToUse)) {
                withContext(Dispatchers.Main) {
                    // The fragment may have been detached while the background work ran, and
                    // parentFragmentManager throws when it is not attached.
                    if (fragment.isAdded) {
                        fragment.parentFragmentManager.setFragmentResult("lansano_home_history_dirty", Bundle())
                    }
                }
            }
            val calveraList = ArrayList<EntryEntity>()
            if (entry.entryType == "hanzi" || entry.entryType == "moe-minihanzi") {
                calveraList.addAll(store.findCalvera(entry.name))
                // Replace the last entry with a link to the full list
                if (calveraList.size > 11) {
                    calveraList.removeAt(calveraList.size - 1)
                    val moreEntry = EntryEntity().apply {
                        name = entry.name
                        entryType = "more"
                    }
                    calveraList.add(moreEntry)
                }
            }
            val ciyuList = ArrayList<EntryEntity>()
            if (entry.entryType == "hanzi" || entry.entryType == "moe-minihanzi") {
                ciyuList.addAll(store.findCiyu(entry.name))
                // Ciyu results follow the same rule as the calvera list.
                if (ciyuList.size > 11) {
                    ciyuList.removeAt(ciyuList.size - 1)
                    val moreEntry = EntryEntity().apply {
                        name = entry.name
                        entryType = "more"
                    }
                    ciyuList.add(moreEntry)
                }
            }
            val isFavorite = AppContainer.requireStoreFactory().historyFor("lansano_favorite").exists(wordToUse.name)
            // A null meaning becomes an empty object, so the script still declares entryInfo.
            val meaningJson = wordToUse.meaning ?: "{}"
            var jsDataContent = "const entryInfo = $meaningJson;"
            // Empty lists are left out of the script, so for other entry types window.calveraList
            // and window.ciyuList stay undefined.
            if (calveraList.isNotEmpty()) {
                val listJson = Json.encodeToString(ListSerializer(EntryEntity.serializer()), calveraList)
                jsDataContent += "\nwindow.calveraList = $listJson;"
            }
            if (ciyuList.isNotEmpty()) {
                val listJson = Json.encodeToString(ListSerializer(EntryEntity.serializer()), ciyuList)
                jsDataContent += "\nwindow.ciyuList = $listJson;"
            }
            // The value is inserted as raw script text, not quoted. A non-String value fails the
            // cast and ends in the catch below, with no page shown.
            val strokeData = wordToUse.attributes?.get("strokeData") as String?
            if (strokeData != null) {
                jsDataContent += "\nwindow.strokeData = $strokeData;"
            }
            val options = PageOptions(
                jsDataContent = jsDataContent,
                fontSizeBase = fontSize,
                theme = theme,
                // Set when the app is the full version (level 9) or ciyu was purchased.
                isPro = AppContainer.requireAppInfoProvider().getAppInfo().appLevel == 9 || hasPurchasedCiyu,
                isFavorited = isFavorite,
                notShowPinyin = notShowPinyin,
            )
            val html = e0_2.k(wordToUse, options)
            withContext(Dispatchers.Main) { fragment.showPage(html) }
        } catch (e: Exception) {
            // Any failure from the store, serialization or rendering is only printed; the fragment
            // is not told and shows nothing new.
            e.printStackTrace()
        }
    }
}
