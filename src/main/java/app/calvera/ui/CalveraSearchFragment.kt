/*
 * Hosts the search page in a ComposeView and holds the composable that draws it. onCreateView
 * reads the starting text and the input source from the arguments and hands them to SearchPage,
 * which keeps the typed query, the last results and the text those results belong to in remembered
 * state. A LaunchedEffect keyed on the query and the container state runs searchCalvera off the
 * main thread once the container is READY, and each new query cancels the search still pending.
 * The two list routes turn the page into a titled list with no search field, whose rows come from
 * the same search call.
 */
package app.calvera.ui

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.AppContainer
import app.calvera.model.EntryEntity
import app.calvera.model.EntryType
import app.calvera.state.LoadState
import app.calvera.theme.ThemeProvider
import app.input.InputSource
import app.input.SearchRequestTermFactory
import app.ui.AppUi
import app.voice.VoiceSearchResolution
import com.zalleren.android.R
import com.zalleren.android.ui.calvera.CalveraMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Search and list page: search-as-you-type over the idioms, and the favourite and history lists
 * ("/favorite", "/history"). Its text comes from "initial_search_text", or from the voice
 * resolution with "search_source" VOICE.
 */
class CalveraSearchFragment : BaseFragment(), UiMarker {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The cast means attaching this fragment to any other activity throws ClassCastException.
        val mainActivity = requireActivity() as CalveraMainActivity
        // API 33 added the typed getParcelable overload; older versions use the untyped call,
        // which is deprecated from 33 on.
        val resolution = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("voice_search_resolution", VoiceSearchResolution::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("voice_search_resolution")
        }
        // Any other value, and a missing one, counts as MANUAL; only MANUAL typing gets the 200 ms
        // wait in SearchPage.
        val source = if (arguments?.getString("search_source") == "VOICE") InputSource.VOICE else InputSource.MANUAL
        // The first non-null value wins: the voice resolution's text, then initial_search_text,
        // then empty. With no resolution and initial_search_text "/history", the page opens as the
        // history list.
        val initialText = resolution?.searchText ?: arguments?.getString("initial_search_text") ?: ""
        return ComposeView(requireContext()).apply {
            // Disposes the composition together with the fragment's view rather than when the
            // window detaches, so a fragment kept on the back stack builds it again with its next
            // view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppUi.AppTheme {
                    CalveraLocals.ProvideLocals(mainActivity, this@CalveraSearchFragment) {
                        SearchPage(initialText, source)
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(resolution: VoiceSearchResolution): CalveraSearchFragment =
            VoiceSearchFragments.newInstance(resolution)

        /** The rows of one page of results for the typed text or list route. */
        fun searchCalvera(text: String): List<EntryEntity> {
            // The factory turns typed words and the list routes alike into a term with a type and
            // a keyword.
            val term = SearchRequestTermFactory.create(text)
            // An empty keyword ends here with no query, except for favourite and history terms,
            // which list rows without one. Typing "" returns an empty list, while "/favorite"
            // still reaches the repository.
            if (term.type != EntryType.FAVORITE && term.type != EntryType.HISTORY && term.keyword.isEmpty()) {
                return emptyList()
            }
            // Asks for page 1 with 50 rows; the home previews make the same call with 6.
            return AppContainer.requireCalveraRepository().search(1, 50, term)
        }

        /**
         * The page content: a search field (hidden on the list pages) over the result rows; a row
         * opens the idiom's page with the listed rows for previous/next.
         */
        @Composable
        fun SearchPage(initialText: String, source: InputSource) {
            val colors = ThemeProvider.LocalThemeColors.current
            val navigator = CalveraLocals.LocalPrimary.current
            // Collecting the container state makes the effect below rerun when loading finishes,
            // so text set before READY is searched at that point.
            val state = AppContainer.containerState.collectAsState()
            val query = remember { mutableStateOf(initialText) }
            val results = remember { mutableStateOf<List<EntryEntity>>(emptyList()) }
            // The text the shown results were searched for.
            val searched = remember { mutableStateOf<String?>(null) }
            // Only these two exact texts make a list page; since a list page has no text field,
            // the query keeps this value.
            val isList = initialText == "/favorite" || initialText == "/history"
            // Typing waits 200 ms before searching, so each keystroke does not query the database.
            LaunchedEffect(query.value, state.value) {
                // Before READY the effect leaves the results untouched and waits for the next
                // state change to rerun it.
                if (state.value != LoadState.READY) return@LaunchedEffect
                // The wait applies only to manual typing after the first text: the initial search,
                // list pages and voice text run at once. A keystroke within 200 ms restarts the
                // effect, cancelling this run before it searches.
                if (!isList && source == InputSource.MANUAL && query.value != initialText) delay(200)
                // The query runs on the IO dispatcher; if the text changes meanwhile, this effect
                // is cancelled and its stale result is not stored.
                results.value = withContext(Dispatchers.IO) { searchCalvera(query.value) }
                // Set after the results, so searched equals the query only once the shown results
                // belong to it.
                searched.value = query.value
            }
            Column(modifier = Modifier.fillMaxSize().background(colors.background).statusBarsPadding()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(end = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no navigator provided, the back button does nothing.
                    IconButton(onClick = { navigator?.onBack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary)
                    }
                    // List pages show a fixed favourites or history title in place of the text
                    // field.
                    if (isList) {
                        Text(
                            stringResource(if (initialText == "/favorite") R.string.section_favorite else R.string.section_history),
                            color = colors.textPrimary,
                            fontSize = 18.sp
                        )
                    } else {
                        OutlinedTextField(
                            value = query.value,
                            onValueChange = { query.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                            placeholder = { Text(stringResource(R.string.calvera_search_hint)) }
                        )
                    }
                }
                // The no-result message waits until the current text has been searched, so it does
                // not flash while a search for new text is pending; it never shows on list pages
                // or for empty text.
                if (!isList && query.value.isNotEmpty() && searched.value == query.value && results.value.isEmpty()) {
                    Text(
                        stringResource(R.string.search_no_result),
                        modifier = Modifier.fillMaxWidth().padding(top = 48.dp),
                        color = colors.textSecondary,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center
                    )
                }
                LazyColumn(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
                    // Rows are given no key, so Compose tracks them by position.
                    items(results.value) { entry ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Hands the opened page the whole shown list for
                                    // previous/next; the flag is true for search results and false
                                    // on both list pages.
                                    navigator?.onEntryOpened(
                                        SearchFragmentFactory.newInstanceWithEntries(entry.name, results.value, !isList)
                                    )
                                }
                                .padding(horizontal = 16.dp, vertical = 10.dp),
                            verticalArrangement = Arrangement.spacedBy(2.dp)
                        ) {
                            Text(entry.name, color = colors.textPrimary, fontSize = 17.sp)
                            Text(entry.pinyin, color = colors.textSecondary, fontSize = 13.sp)
                        }
                        HorizontalDivider(color = colors.divider)
                    }
                }
            }
        }
    }
}
