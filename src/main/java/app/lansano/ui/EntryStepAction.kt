/*
 * Moves the selection to the neighbouring entry in the result fragment's entry list and loads it.
 * invoke finds where the current selectedEntry sits in fragment.entryList. It then launches a
 * WordLoadCoroutine in scope for the name one place before it (direction 0) or after it (any other
 * direction). The many state holders are only forwarded to that coroutine; invoke itself changes
 * none of them.
 */
package app.lansano.ui

import R.j0_2
import app.ui.ChatMessageViews
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import androidx.lifecycle.e0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * isLoading and direction are plain values fixed at construction, so later changes elsewhere are
 * not seen by this action.
 */
class EntryStepAction(
    val fragment: LansanoResultFragment,
    val scope: CoroutineScope,
    val selectedEntry: j0_2<EntryEntity?>,
    val lifecycleOwner: e0_2,
    val settingsState: SearchHistory,
    val isLoading: Boolean,
    val favoriteFlag: j0_2<Boolean>,
    val scriptType: j0_2<Boolean>,
    val navController: j0_2<Boolean>,
    val onSelect: j0_2<Boolean>,
    val onSearch: j0_2<Boolean>,
    val navigator: b0.x<String, EntryEntity>,
    val calveraLoading: j0_2<Boolean>,
    val pageIndex: j0_2<Int>,
    val favoriteSource: j0_2<Boolean>,
    val favoriteTarget: j0_2<Boolean>,
    val direction: Int,
) : Y3.a_2 {
    @Override
    override fun invoke() {
        when (direction) {
            0 -> {
                // hasPreviousItem is checked first, so a selection with no predecessor returns
                // before any index arithmetic.
                if (!ChatMessageViews.hasPreviousItem(fragment.entryList, selectedEntry.value)) return
                val currentIndex = ChatMessageViews.indexOfItem(fragment.entryList, selectedEntry.value)
                // A second guard on the index itself: at 0 (the first entry) or any negative
                // index, currentIndex - 1 is not a valid position, so nothing is launched.
                if (currentIndex <= 0) return
                // Only the neighbour's name is sent on. Example: with entries [a, b, c] and b
                // selected, currentIndex is 1 and the target is a.
                val targetName = fragment.entryList.get(currentIndex - 1).name
                // Launched without waiting, so invoke returns before the load finishes.
                scope.launch(
                    WordLoadCoroutine(
                        fragment,
                        targetName,
                        lifecycleOwner,
                        settingsState,
                        isLoading,
                        favoriteFlag,
                        scriptType,
                        navController,
                        onSelect,
                        onSearch,
                        navigator,
                        selectedEntry,
                        calveraLoading,
                        pageIndex,
                        favoriteSource,
                        favoriteTarget,
                        null,
                        0,
                    ),
                )
            }

            else -> {
                if (!ChatMessageViews.hasNextItem(fragment.entryList, selectedEntry.value)) return
                val currentIndex2 = ChatMessageViews.indexOfItem(fragment.entryList, selectedEntry.value)
                // The upper bound: with [a, b, c] and c selected, currentIndex2 is 2, which equals
                // size - 1, so nothing happens; with b selected it loads c.
                if (currentIndex2 >= fragment.entryList.size - 1) return
                val targetName2 = fragment.entryList.get(currentIndex2 + 1).name
                // The last argument is 1 for every non-zero direction, so any value other than 0
                // acts as a forward step.
                scope.launch(
                    WordLoadCoroutine(
                        fragment,
                        targetName2,
                        lifecycleOwner,
                        settingsState,
                        isLoading,
                        favoriteFlag,
                        scriptType,
                        navController,
                        onSelect,
                        onSearch,
                        navigator,
                        selectedEntry,
                        calveraLoading,
                        pageIndex,
                        favoriteSource,
                        favoriteTarget,
                        null,
                        1,
                    ),
                )
            }
        }
    }
}
