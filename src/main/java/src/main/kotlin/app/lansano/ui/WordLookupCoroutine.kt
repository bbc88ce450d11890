package app.lansano.ui

import androidx.lifecycle.e0_2
import app.calvera.data.SearchHistory
import app.calvera.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up [word] in the store that matches the app variant and the word length,
 * hands the entry to [onEntryResolved] on the main thread and then continues
 * with the entry on the IO dispatcher.
 */
suspend fun WordLookupCoroutine(
    word: String,
    owner: LansanoViewModel,
    lifecycleSource: e0_2,
    key: String,
    history: SearchHistory,
    offlineSource: Boolean,
    offlineMode: Boolean,
    label: String,
    onEntryResolved: (EntryEntity) -> Unit,
) {
    try {
        // The MoeMiniLansano variant always uses the mini store whatever the length; otherwise
        // multi-character words use wordStore, and single or empty words use charStore.
        val entry = if (AppContainer.requireAppInfoProvider().getAppInfo().id == "MoeMiniLansano") {
            AppContainer.requireStoreFactory().minihanziRepository.value.findByName(word)
        } else if (word.length > 1) {
            AppContainer.requireStoreFactory().ciyuRepository.value.findByName(word)
        } else {
            AppContainer.requireStoreFactory().hanziRepository.value.findByName(word)
        }
        // With no entry, neither the callback nor the HTML step runs.
        if (entry == null) return
        // The callback finishes on Main before the IO step starts.
        withContext(Dispatchers.Main) {
            onEntryResolved(entry)
        }
        withContext(Dispatchers.IO) {
            LansanoHtmlCoroutine(
                owner,
                entry,
                offlineSource,
                history,
                key,
                label,
                offlineMode,
                lifecycleSource
            )
        }
    } catch (exception: Exception) {
        // Any Exception from the lookup, the callback or the HTML step is printed, not rethrown.
        exception.printStackTrace()
    }
}
