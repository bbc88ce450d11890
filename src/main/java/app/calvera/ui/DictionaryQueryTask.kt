/*
 * Looks up an entry by name and hands it to onFound on Main, then runs DictionaryRefreshTask on IO
 * with the entry and the caller's remaining arguments.
 */
package app.calvera.ui

import androidx.lifecycle.Lifecycle
import app.calvera.AppContainer
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 执行词典查询任务：查找词条，在主线程回调，随后在 IO 线程中刷新。
 */
suspend fun runDictionaryQuery(
    term: String,
    preferencesManager: DictionaryViewModel,
    lifecycle: Lifecycle,
    context: String,
    liveData: SearchHistory,
    isRead: Boolean,
    languageEdition: String,
    onFound: (EntryEntity) -> Unit
) {
    try {
        // An unknown term returns here, so neither onFound nor the refresh runs.
        val entry = AppContainer.requireStoreFactory().calveraRepository.value.findByName(term) ?: return
        withContext(Dispatchers.Main) {
            // The callback completes before the refresh starts.
            onFound(entry)
        }
        withContext(Dispatchers.IO) {
            DictionaryRefreshTask(
                entry,
                isRead,
                liveData,
                context,
                languageEdition,
                lifecycle,
                preferencesManager
            )
        }
    } catch (e: Exception) {
        // Any failure, including one thrown by onFound, is printed and swallowed, and later steps
        // are skipped.
        e.printStackTrace()
    }
}
