package app.lansano.ui

import app.calvera.data.CiyuRepository
import app.calvera.data.HanziRepository
import app.calvera.data.MinihanziRepository
import app.calvera.data.SearchHistory
import app.calvera.AppContainer
import app.calvera.model.EntryEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up [word] in the store that matches the app variant and the entry type,
 * hands the entry to [onEntryResolved] on the main thread and then builds its page
 * with the entry on the IO dispatcher.
 */
suspend fun WordLookupCoroutine(
    word: String,
    type: String,
    isMoeMini: Boolean,
    owner: LansanoResultFragment,
    fontSize: String,
    history: SearchHistory,
    addToHistory: Boolean,
    notShowPinyin: Boolean,
    theme: String,
    onEntryResolved: (EntryEntity?) -> Unit,
) {
    var resolved = false
    try {
        // The MoeMiniLansano variant always uses the mini store whatever the type; otherwise
        // words use the ciyu store, and characters the hanzi store.
        val stores = AppContainer.requireStoreFactory()
        val entry = if (isMoeMini) {
            (stores.minihanziRepository.value as MinihanziRepository).findByName(word)
        } else if (type == "ciyu") {
            (stores.ciyuRepository.value as CiyuRepository).findByName(word)
        } else {
            (stores.hanziRepository.value as HanziRepository).findByName(word)
        }
        // The callback finishes on Main before the IO step starts; with no entry the HTML step
        // does not run.
        withContext(Dispatchers.Main) {
            resolved = true
            onEntryResolved(entry)
        }
        if (entry == null) return
        withContext(Dispatchers.IO) {
            LansanoHtmlCoroutine(
                owner,
                entry,
                addToHistory,
                history,
                fontSize,
                theme,
                notShowPinyin,
            )(this)
        }
    } catch (exception: Exception) {
        if (exception is CancellationException) throw exception
        // Any other Exception from the lookup, the callback or the HTML step is printed, not rethrown;
        // a failure before the callback ran reports no entry to it.
        exception.printStackTrace()
        if (!resolved) {
            withContext(Dispatchers.Main) {
                onEntryResolved(null)
            }
        }
    }
}
