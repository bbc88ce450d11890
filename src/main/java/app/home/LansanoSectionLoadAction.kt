/*
 * Click action that launches a DailyLoadCoroutine in the given scope, which loads into the shared
 * states. Invoke returns before the load finishes.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.calvera.DictionaryRepository2
import app.calvera.model.EntryEntity
import app.ui.ClickAction
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LansanoSectionLoadAction(
    private val section: DictionaryRepository2?, private val scope: CoroutineScope,
    private val sectionState: MutableState<Boolean>, private val selectedState: MutableState<EntryEntity?>,
    private val itemState: MutableState<UUID>, private val kind: Int
) : ClickAction {
    override fun invoke() {
        // Kind 0 passes mode 0 and any other kind passes 1, so unknown kinds load like kind 1.
        when (kind) {
            0 -> {
                // A null section makes the click do nothing, with no coroutine launched.
                section?.let { pair -> scope.launch { DailyLoadCoroutine(sectionState, pair, selectedState, itemState, 0).load() } }
            }
            else -> {
                section?.let { pair -> scope.launch { DailyLoadCoroutine(sectionState, pair, selectedState, itemState, 1).load() } }
            }
        }
    }
}
