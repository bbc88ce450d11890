/*
 * Starts loading entries for a query. It stops the fragment's web view if one exists, sets loading
 * on and finished off, then calls loadEntriesInBackground with settings taken from the current
 * states. State values are read once here, so later changes do not affect this load.
 */
package app.lansano.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.e0_2
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import app.calvera.ui.ItemClickHandler
import kotlinx.coroutines.CoroutineScope

class WordLoadCoroutine(
    private val viewModel: LansanoResultFragment,
    private val query: String,
    private val lifecycleOwner: e0_2,
    private val settings: SearchHistory,
    private val favoritesEnabled: Boolean,
    private val loading: MutableState<Boolean>,
    private val finished: MutableState<Boolean>,
    private val scriptType: State<ScriptType>,
    private val favoriteFlag: State<Boolean>,
    private val langType: State<LangType>,
    private val navController: b0.x<String, EntryEntity>,
    private val onSelect: MutableState<String>,
    private val onSearch: MutableState<String>,
    private val onDismiss: MutableState<String>,
    private val onEntryClick: MutableState<String>,
    private val onLongClick: MutableState<String>,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        viewModel.webView?.stopLoading()
        loading.value = true
        // Both flags are set before the load call; this class does not clear loading itself.
        finished.value = false
        // Script and language types go in as lowercased enum names. loadFavorites is always true,
        // and checkFavorite is true only when favoritesEnabled and the favorite flag are both
        // true. Mode 0 maps to handler mode 2, and any other value maps to 3.
        viewModel.loadEntriesInBackground(
            query = query,
            lifecycleOwner = lifecycleOwner,
            entryType = scriptType.value.name.lowercase(),
            settings = settings,
            loadFavorites = true,
            checkFavorite = favoritesEnabled && favoriteFlag.value,
            langType = langType.value.name.lowercase(),
            entryActionHandler = ItemClickHandler(
                navController = navController,
                onVoiceSelect = onSelect,
                onSearchSelect = onSearch,
                onNavigateSelect = onDismiss,
                onOpenEntry = onEntryClick,
                onLongClick = onLongClick,
                mode = if (mode == 0) 2 else 3
            )
        )
    }
}
