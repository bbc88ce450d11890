/*
 * Moves to the previous or next entry in the search history list and loads it. An index of 0 steps
 * back one item, and any other value steps forward one item. The current position comes from
 * AppUi.indexOfWord on lastSearched. The load is launched in coroutineScope through loadEntry,
 * which receives the shared states and the direction. Exceptions thrown while finding the position
 * are caught and printed.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.calvera.model.EntryEntity
import app.ui.AppUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ItemNavigationAction(
    val instance: SearchHistory,
    val coroutineScope: CoroutineScope,
    val lastSearched: MutableState<EntryEntity?>,
    val pageLoader: androidx.lifecycle.e0_2,
    val builder: SearchHistoryViewModel,
    val offsetState: MutableState<Int>,
    val scrollState: MutableState<Int>,
    val pageState: State<Int>,
    val selectionState: State<Int>,
    val listState: b0.x,
    val state0: MutableState<Boolean?>,
    val state: MutableState<Boolean?>,
    val state2: MutableState<Boolean?>,
    val state3: MutableState<Boolean?>,
    val index: Int
) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            // Going back example: with 5 items and a current index of 3, items[2] is loaded. A
            // current index of 0 fails the check, so nothing loads.
            0 -> try {
                if (AppUi.hasPreviousItem(instance.items, lastSearched.value)) {
                    val currentIndex =
                        AppUi.indexOfWord(instance.items, lastSearched.value)
                    // Accepts 1..size, so currentIndex - 1 falls within 0..size-1.
                    if (currentIndex > 0 && currentIndex <= instance.items.size) {
                        val history = instance.items[currentIndex - 1]
                        // launch returns at once, so the catch below covers only the lookup, not
                        // failures inside loadEntry.
                        coroutineScope.launch {
                            // The trailing 0 passes the backward direction along with the chosen
                            // item's name.
                            loadEntry(
                                instance,
                                history.name,
                                pageLoader,
                                builder,
                                offsetState,
                                scrollState,
                                pageState,
                                selectionState,
                                listState,
                                lastSearched,
                                state0,
                                state,
                                state2,
                                state3,
                                0
                            )
                        }
                    }
                }
            } catch (ex: Exception) {
                // Failures are only printed; no state is changed.
                ex.printStackTrace()
            }

            else -> try {
                if (AppUi.hasNextItem(instance.items, lastSearched.value)) {
                    val currentIndex =
                        AppUi.indexOfWord(instance.items, lastSearched.value)
                    // Going forward example: with 5 items and a current index of 3, items[4] is
                    // loaded. The last index (4) and a not-found index below 0 both fail this
                    // bound.
                    if (currentIndex >= 0 && currentIndex < instance.items.size - 1) {
                        val history = instance.items[currentIndex + 1]
                        coroutineScope.launch {
                            // The trailing 1 passes the forward direction.
                            loadEntry(
                                instance,
                                history.name,
                                pageLoader,
                                builder,
                                offsetState,
                                scrollState,
                                pageState,
                                selectionState,
                                listState,
                                lastSearched,
                                state0,
                                state,
                                state2,
                                state3,
                                1
                            )
                        }
                    }
                }
            } catch (ex: Exception) {
                // As in the backward branch, a failure is printed and nothing is loaded.
                ex.printStackTrace()
            }
        }
    }
}
