/*
 * Loads one entry on Dispatchers.IO and publishes it through the shared holders that the card
 * reads. The Boolean holder is set true before the fetch and false in finally, so it clears even
 * on failure. A failure sets the entry to null and leaves requestId unchanged, while success
 * stores the entry and a fresh UUID.
 */
package app.home

import app.calvera.DictionaryRepository2
import app.calvera.model.EntryEntity
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import R.j0_2

class DailyLoadCoroutine(private val uiState: j0_2<Boolean>,
                                    private val viewModel: DictionaryRepository2,
                                    private val dataState: j0_2<EntryEntity?>,
                                    private val requestId: j0_2<UUID>,
                                    private val kind: Int)
{
    suspend fun load()
    {
        uiState.value = true
        try
        {
            val fetchDailyLambda = FetchDailyLambda(viewModel, kind)
            val entry = withContext(Dispatchers.IO) { fetchDailyLambda.invoke() }
            dataState.value = entry as EntryEntity?
            requestId.value = UUID.randomUUID()
        }
        catch (e: Exception) { dataState.value = null }
        finally { uiState.value = false }
    }
}
