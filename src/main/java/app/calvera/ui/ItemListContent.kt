/*
 * Builds the result list screen by reading the current items and the loading and error flags,
 * creating the action objects that react to user input, and passing both to the view model's
 * results panel.
 */
package app.calvera.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.iap.EntryAction
import app.calvera.ui.FavoriteToggleLambda

@Composable
fun ItemListContent(
    viewModel: CalveraSearchFragment,
    lifecycleOwner: androidx.lifecycle.p_2,
    repository: SearchHistory,
    onClick: (String) -> Unit,
    itemsState: MutableState<List<EntryEntity>>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<Boolean>,
    pendingState: MutableState<Boolean>
) {
    val items = itemsState.value
    val loading = loadingState.value
    val error = errorState.value
    // Actions remembered without keys are created once and keep the states first given to them;
    // the keyed actions below are rebuilt when the owner, view model or repository changes.
    val toggleAction = remember { FavoriteToggleLambda(loadingState, 9) }
    val stateAction = remember { StateAction(loadingState, pendingState, errorState, 0) }
    val entryAction = remember(lifecycleOwner, viewModel, repository) {
        EntryAction(lifecycleOwner, viewModel, repository, itemsState)
    }
    val reloadAction = remember(lifecycleOwner, viewModel, repository) {
        ReloadAction(lifecycleOwner, viewModel, repository, errorState, loadingState, itemsState, 0)
    }
    // onClick is also a key, so passing a new click handler replaces the cached selection action.
    val selectAction = remember(lifecycleOwner, viewModel, repository, onClick) {
        SelectAction(lifecycleOwner, onClick, viewModel, repository, 0)
    }
    viewModel.ResultsPanel(
        items,
        loading,
        error,
        toggleAction,
        stateAction,
        entryAction,
        reloadAction,
        selectAction
    )
}
