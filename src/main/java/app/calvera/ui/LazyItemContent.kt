/*
 * Builds one lazy-list row from either a ResultList or an EntryList, and both kinds share one set
 * of search state holders. Each public constructor fixes the type tag and puts its kind-specific
 * value into extra: the theme for result rows, the expanded state for entry rows. invoke reads the
 * tag and casts item and extra back. It then wraps them, with the shared states, in a remembered
 * click handler attached to a full-width button or a clickable box.
 */
package app.calvera.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.R
import app.calvera.data.SearchHistory
import app.calvera.result.EntryList
import app.calvera.result.ResultList
import app.calvera.theme.ThemeColors
import kotlinx.coroutines.CoroutineScope

// List item content: type 0 shows a button, type 1 a clickable text row.
class LazyItemContent private constructor(
    private val type: Int,
    private val scope: CoroutineScope,
    private val item: Any,
    private val searchHistory: SearchHistory,
    private val listState: LazyListState,
    private val resultsState: MutableState<*>,
    private val queryState: MutableState<*>,
    private val loadingState: MutableState<*>,
    private val errorState: MutableState<*>,
    private val pageState: MutableState<*>,
    private val fontScale: Float,
    private val extra: Any
) {
    /**
     * Result-row form: tags type 0 and stores the theme in extra, which invoke later casts back to
     * ThemeColors.
     */
    constructor(
        scope: CoroutineScope,
        item: ResultList,
        searchHistory: SearchHistory,
        listState: LazyListState,
        resultsState: MutableState<*>,
        queryState: MutableState<*>,
        loadingState: MutableState<*>,
        errorState: MutableState<*>,
        pageState: MutableState<*>,
        fontScale: Float,
        theme: ThemeColors
    ) : this(
        0, scope, item, searchHistory, listState,
        resultsState, queryState, loadingState, errorState, pageState,
        fontScale, theme
    )

    /**
     * Entry-row form: tags type 1 and stores expandedState in extra, where invoke casts it back to
     * MutableState.
     */
    constructor(
        scope: CoroutineScope,
        item: EntryList,
        searchHistory: SearchHistory,
        listState: LazyListState,
        resultsState: MutableState<*>,
        queryState: MutableState<*>,
        loadingState: MutableState<*>,
        errorState: MutableState<*>,
        pageState: MutableState<*>,
        expandedState: MutableState<*>,
        fontScale: Float
    ) : this(
        1, scope, item, searchHistory, listState,
        resultsState, queryState, loadingState, errorState, pageState,
        fontScale, expandedState
    )

    @Composable
    operator fun invoke() {
        // Any tag other than 0 takes the entry branch, so the casts below hold only while type,
        // item and extra come from the matching constructor.
        when (type) {
            0 -> {
                val resultList = item as ResultList
                // Only scope, the list, searchHistory and listState are keys, so the handler keeps
                // the state holders captured at first composition until one of those keys changes.
                val onClick = remember(scope, resultList, searchHistory, listState) {
                    ListButtonClick(
                        resultsState, scope, queryState, loadingState, errorState,
                        listState, resultList, searchHistory, pageState
                    )
                }
                Button(
                    onClick = onClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    colors = ButtonDefaults.buttonColors()
                ) {
                    // fontScale is passed as alpha, so the button label scales the same way as the
                    // entry row text.
                    ButtonTextContent(
                        alpha = fontScale,
                        theme = extra as ThemeColors
                    )
                }
            }
            else -> {
                val entryList = item as EntryList
                val expandedState = extra as MutableState<*>
                val onClick = remember(scope, entryList, searchHistory, listState) {
                    // ListLinkClick takes pageState before searchHistory, the reverse of
                    // ListButtonClick, and also receives expandedState last.
                    ListLinkClick(
                        resultsState, scope, queryState, loadingState, errorState,
                        listState, entryList, pageState, searchHistory, expandedState
                    )
                }
                // Padding is applied after clickable, so the 10 dp vertical band lies inside the
                // touch target across the full width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onClick)
                        .padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Font size follows fontScale, for example 0.875 gives 14 sp.
                    Text(
                        text = stringResource(R.string.feedback_empty),
                        color = Color.Gray,
                        fontSize = 16.sp * fontScale
                    )
                }
            }
        }
    }
}
