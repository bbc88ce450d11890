/*
 * Moves one step back (mode 0) or forward (any other mode) through both the entry history and the
 * fragment's web view. The shared index into entryList shifts within bounds. The title found there
 * is looked up in entryMap, and a hit becomes currentEntry and currentTitle. The web view then
 * navigates the same way, and a follow-up coroutine is launched with the load and update triggers.
 */
package app.lansano.ui

import R.j0_2
import app.voice.SuspendTaskLambda
import app.calvera.model.EntryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NavigationAction(
    val fragment: LansanoResultFragment,
    val scope: CoroutineScope,
    val hasEntries: j0_2<Boolean>,
    val index: j0_2<Int>,
    val entryList: j0_2<List<String>>,
    val entryMap: b0.x<String, EntryEntity>,
    val currentEntry: j0_2<EntryEntity?>,
    val currentTitle: j0_2<String>,
    val loadTrigger: j0_2<Boolean>,
    val updateTrigger: j0_2<Boolean>,
    val mode: Int,
) : Y3.a_2 {
    @Override
    override fun invoke() {
        when (mode) {
            0 -> {
                // Back only moves when there are entries and the index is above 0; for example,
                // index 2 becomes 1 and the title at position 1 is selected.
                if (hasEntries.value && index.value > 0) {
                    index.value = index.value - 1
                    // If the title at the new index has no map entry, the index has still moved,
                    // but currentEntry and currentTitle keep their old values.
                    entryList.value.getOrNull(index.value)?.let { title ->
                        entryMap[title]?.let {
                            currentEntry.value = it
                            currentTitle.value = it.name
                        }
                    }
                }
                // Runs whether or not the index moved, and is skipped when the fragment holds no
                // web view.
                fragment.webView?.goBack()
                scope.launch(
                    E0.B1_2(
                        fragment,
                        loadTrigger,
                        updateTrigger,
                        hasEntries,
                        currentEntry,
                        entryList,
                        index,
                        null,
                        4,
                    ),
                )
            }
            else -> {
                // Forward needs a next position: with three titles, index 2 equals size - 1 and
                // stays put, while index 1 becomes 2; an empty list gives a bound of -1, so
                // nothing moves.
                if (hasEntries.value && index.value < entryList.value.size - 1) {
                    index.value = index.value + 1
                    entryList.value.getOrNull(index.value)?.let { title ->
                        entryMap[title]?.let {
                            currentEntry.value = it
                            currentTitle.value = it.name
                        }
                    }
                }
                fragment.webView?.goForward()
                // Unlike the back branch, this follow-up gets only the fragment and the two
                // triggers.
                scope.launch(
                    SuspendTaskLambda(
                        fragment,
                        loadTrigger,
                        updateTrigger,
                        null,
                        12,
                    ),
                )
            }
        }
    }
}
