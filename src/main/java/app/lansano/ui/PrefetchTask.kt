/*
 * Toggles an entry in the search history by deleting it if it exists or saving it otherwise. After
 * a successful change, it runs SetFlagCoroutine on the main dispatcher with a case id that records
 * which action happened.
 */
package app.lansano.ui

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrefetchTask(
    private val caseId: Int,
    private val policy: SearchHistory,
    private val repository: LansanoResultFragment,
    private val request: EntryEntity,
    private val pageState: MutableState<Boolean>
) {
    suspend fun run() {
        when (caseId) {
            0, 2 -> {
                val name = request.name
                // A delete reports the even case id, 0 or 2; a save reports it plus one, 1 or 3. A
                // failed delete or save reports nothing.
                if (policy.exists(name)) {
                    if (policy.deleteEntry(name)) withContext(Dispatchers.Main, SetFlagCoroutine(repository, pageState, caseId))
                } else if (policy.saveEntry(request)) {
                    withContext(Dispatchers.Main, SetFlagCoroutine(repository, pageState, caseId + 1))
                }
            }
            // Odd cases move to the IO dispatcher and run the matching even case there
            else -> withContext(Dispatchers.IO) {
                // Case 1 maps to 0; every other id reaching here, e.g. 3, maps to 2.
                PrefetchTask(if (caseId == 1) 0 else 2, policy, repository, request, pageState).run()
            }
        }
    }
}
