/*
 * Shows the typed search screen and opens what the user picks. SearchFragment reads a voice
 * resolution, a search source and an initial text from its arguments and hosts CallbackNotifyTask
 * in a ComposeView. It bumps focusRequestCount each time it becomes visible while resumed, or
 * resumes while not hidden, and the composable keys a focus request on that count. The composable
 * keeps the query and looks matches up whenever the text or the container's readiness changes. It
 * opens the next fragments through LansanoMainActivity.showFragment.
 */
package app.lansano.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.calvera.AppContainer
import app.calvera.model.EntryEntity
import app.calvera.state.LoadState
import app.calvera.theme.ThemeProvider
import app.ui.AppUi
import app.voice.VoiceSearchResolution
import app.input.InputSource
import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchFragment : Fragment(), MarkerInterface {
	/**
	 * A counter rather than a flag: each increment is a new key, so the effect keyed on it
	 * restarts and asks for focus again even after an earlier request.
	 */
	val focusRequestCount: MutableState<Int> = mutableStateOf(0)

	override fun onHiddenChanged(hidden: Boolean) {
		// The resumed check leaves a fragment that is shown before resuming to onResume, which
		// bumps the counter then.
		if (!hidden && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
			println("\u641c\u7d22Fragment\u53d8\u4e3a\u53ef\u89c1\uff0c\u901a\u8fc7\u89e6\u53d1\u5668\u8bf7\u6c42\u7126\u70b9")
			focusRequestCount.value++
		}
	}

	override fun onResume() {
		super.onResume()
		// A hidden fragment that resumes does not take focus; onHiddenChanged bumps the counter
		// once it is shown.
		if (!isHidden) {
			focusRequestCount.value++
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		var searchSource: InputSource
		// Null when there are no arguments or the key holds no VoiceSearchResolution; BundleCompat
		// gives the class-typed lookup across API levels.
		val voiceResolution =
            arguments?.let { args ->
                BundleCompat.getParcelable(args, "voice_search_resolution", VoiceSearchResolution::class.java)
            }
        // A missing key, or a name that is no InputSource constant, falls back to MANUAL;
        // runCatching absorbs the IllegalArgumentException that valueOf throws.
        searchSource =
            arguments
                ?.getString("search_source")
                ?.let { source ->
                    runCatching { InputSource.valueOf(source) }.getOrDefault(InputSource.MANUAL)
                }
                ?: InputSource.MANUAL
        // A voice resolution's text, when not null, wins over the plain argument; with neither,
        // the field starts empty.
        val initialSearchText =
            voiceResolution?.searchText ?: arguments?.getString("initial_search_text") ?: ""
		val view = ComposeView(requireContext()).apply {
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			// The composable gets the fragment itself so it can read focusRequestCount and reach
			// the host activity.
			setContent { AppUi.AppTheme { CallbackNotifyTask(initialSearchText, voiceResolution, searchSource, this@SearchFragment) } }
		}
		return view
	}

	companion object
}

/**
 * The typed search: a search field that takes focus on every focus request, and below it the
 * entries matching the text (the recent searches while it is empty). Submitting opens the result
 * list; a row opens its entry.
 */
@Composable
fun CallbackNotifyTask(initialText: String, voiceResolution: VoiceSearchResolution?, source: InputSource, fragment: SearchFragment) {
	val colors = ThemeProvider.LocalThemeColors.current
	// The fragment must sit in a LansanoMainActivity: the cast throws otherwise, and
	// requireActivity throws while the fragment is detached.
	val activity = fragment.requireActivity() as LansanoMainActivity
	// initialText only seeds the state on first composition; after that, the typed text lives in
	// this remembered state.
	val query = remember { mutableStateOf(initialText) }
	val matches = remember { mutableStateOf<List<EntryEntity>>(emptyList()) }
	val focusRequester = remember { FocusRequester() }
	// Read as Compose state, so when loading reaches READY this recomposes and the lookup effect
	// below restarts.
	val ready = AppContainer.containerState.collectAsState().value == LoadState.READY
	// Every counter increment relaunches this effect; the catch stops a request made before the
	// text field is attached, when requestFocus throws IllegalStateException, from crashing.
	LaunchedEffect(fragment.focusRequestCount.value) {
		try {
			focusRequester.requestFocus()
		} catch (e: IllegalStateException) {
			e.printStackTrace()
		}
	}
	// The matches follow the text; an empty text lists the recent searches.
	LaunchedEffect(query.value, ready) {
		// Until the container is READY, no lookup runs and the list keeps its current contents
		// (empty at first).
		if (!ready) return@LaunchedEffect
		// Trimmed, so text made only of spaces counts as empty and shows the recent searches.
		val text = query.value.trim()
		matches.value = if (text.isEmpty()) {
			AppUi.loadHotWords(AppContainer.requireStoreFactory().historyFor("lansano_search_history"))
		} else {
			// If the text changes while this runs, the effect is cancelled and restarted, so a
			// late result for the old text is never stored.
			withContext(Dispatchers.IO) { AppContainer.requireCalveraStore().search(1, 20, AppUi.searchStateOf(text)) }
		}
	}
	// Blank text submits nothing; otherwise the trimmed text opens a fragment from
	// SearchFragmentFactory2.
	val submit = {
		val text = query.value.trim()
		if (text.isNotEmpty()) activity.showFragment(SearchFragmentFactory2.newInstance(text), true, false)
	}
	Column(Modifier.fillMaxSize().background(colors.background)) {
		Row(Modifier.fillMaxWidth().statusBarsPadding().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
			IconButton(onClick = { activity.navigateBack() }) {
				Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.home_back), tint = colors.textPrimary)
			}
			// Each keystroke writes query, which recomposes the field and restarts the lookup
			// effect keyed on query.value.
			OutlinedTextField(
				value = query.value,
				onValueChange = { query.value = it },
				modifier = Modifier.weight(1f).focusRequester(focusRequester).testTag("search_field"),
				singleLine = true,
				placeholder = { Text(stringResource(R.string.search_hint), color = colors.textHint) },
				keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
				keyboardActions = KeyboardActions(onSearch = { submit() }),
			)
		}
		LazyColumn(Modifier.fillMaxSize()) {
			// The row style follows the current text, not where the list came from: while the text
			// is blank, rows are plain clickable names.
			items(matches.value) { entry ->
				if (query.value.isBlank()) {
					// A recent search runs again.
					Text(
						entry.name,
						modifier = Modifier.fillMaxWidth()
							.clickable { activity.showFragment(SearchFragmentFactory2.newInstance(entry.name), true, false) }
							.padding(16.dp, 12.dp),
						color = colors.textPrimary,
					)
				} else {
					// Opening a match passes its name together with the whole current match list,
					// so the result fragment receives every match, not only this one.
					AppUi.WordRow(
						entry,
						false,
						false,
						onOpen = { activity.showFragment(SearchFragmentFactory.newInstanceWithEntries(entry.name, matches.value), true, false) },
						onToggle = {},
					)
				}
				// Every row, recent search or match, is followed by a divider.
				HorizontalDivider(color = colors.divider)
			}
		}
	}
}
