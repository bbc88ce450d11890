/*
 * Reads the current script, quality and flag settings, lowercases the two enum names, and passes
 * them with a selection callback to the view model's background entry loader. The callback is
 * built from the three mutable states and the navigator, so the loader reports back through them.
 */
package app.lansano.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.calvera.data.SearchHistory
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import app.calvera.ui.ItemSelectLambda
import app.lansano.navigation.Navigator

class ApplyOptionsTask(
    private val caseId: Int,
    private val repository: LansanoViewModel,
    private val path: String,
    private val owner: androidx.lifecycle.e0_2,
    private val policy: SearchHistory,
    private val useCache: Boolean,
    private val mediaTypeState: State<ScriptType>,
    private val flagState: State<Boolean>,
    private val qualityState: State<LangType>,
    private val scrollState: Navigator,
    private val labelState: MutableState<Any?>,
    private val sizeState: MutableState<Any?>,
    private val colorState: MutableState<Any?>
) {
    suspend fun run() {
        val script = mediaTypeState.value.name.lowercase()
        val quality = qualityState.value.name.lowercase()
        // Caching applies only when both the constructor switch and the current flag state are
        // true.
        val flag = useCache && flagState.value
        // Only case 2 defers to the view model's setting; every other case always records history.
        val addToHistory = if (caseId == 2) repository.needAddToHistory else true
        // The callback index is offset from the case id, e.g. case 2 gives index 5.
        val lambda = ItemSelectLambda(
            index = caseId + 3,
            scrollState = scrollState,
            nightState = labelState,
            titleState = sizeState,
            boldState = colorState
        )
        repository.loadEntriesInBackground(path, owner, script, policy, addToHistory, flag, quality, lambda)
    }
}
