/*
 * Starts a favorite-page load. It stops any running WebView load and sets loading on and error
 * off. For a non-blank url, it then hands lowercased script and language keys, plus an
 * ItemClickHandler over the shared states, to CalveraHomeFragment.loadFavoriteAsync.
 */
package app.calvera.ui

import androidx.lifecycle.e0_2
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * 加载页面
 */
suspend fun CoroutineScope.loadPage(owner: CalveraHomeFragment, url: String, lifecycle: e0_2, source: SearchHistory, loadingState: MutableState<Boolean>, errorState: MutableState<Boolean>, typeState: State<ScriptType>, orderState: State<LangType>, cache: SnapshotStateMap<String, EntryEntity>, resultsState: MutableState<Any?>, itemState: MutableState<Any?>, pageState: MutableState<Any?>, selectedState: MutableState<Any?>, queryState: MutableState<Any?>, kind: Int) {
    try {
        val view = owner.webView
        view?.stopLoading()
        loadingState.value = true
        errorState.value = false
        // A url of only spaces counts as blank, so nothing is requested and loading stays true.
        val blank = url.isBlank()
        if (!blank) {
            val typeName = typeState.value.name
            val locale = Locale.ROOT
            val typeKey = typeName.lowercase(locale)
            val langKey = orderState.value.name.lowercase(locale)
            val clickHandler = ItemClickHandler(cache, resultsState, itemState, pageState, selectedState, queryState, kind)
            CalveraHomeFragment.loadFavoriteAsync(owner, url, lifecycle, typeKey, source, true, langKey, clickHandler)
        }
    } catch (e: Exception) {
        // Loading is cleared here only on failure; cancellation is still rethrown after that.
        loadingState.value = false
        if (e is CancellationException) throw e
        // Any other exception from any step is printed, not rethrown.
        e.printStackTrace()
    }
}
