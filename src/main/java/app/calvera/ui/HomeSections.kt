/*
 * Builds the home screen's pieces: a title, the voice button, the idiom-of-the-day card, the
 * search bar and the favourite and history previews, plus small click actions for leaving the app
 * and opening links. Each data section reads the theme colours and the navigator from composition
 * locals, waits until the container state is READY and then loads on Dispatchers.IO; passing a new
 * version reruns its load. The voice button shares one request id and one dialog flag between the
 * permission launcher, the event collector and the speech sheet. createController wires the voice
 * session to the container's stores, each unwrapped with !!, so all must be set before it is
 * called.
 */
package app.calvera.ui

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LifecycleCoroutineScope
import app.calvera.AppContainer
import app.calvera.home.CalveraHomeContent
import app.calvera.home.CallbackAction
import app.calvera.home.LabeledCardContent
import app.calvera.home.ListContent
import app.calvera.home.PermissionEventCollector
import app.calvera.home.SwitchChangeListener
import app.calvera.model.EntryEntity
import app.calvera.state.LoadState
import app.calvera.theme.ThemeProvider
import app.speech.ui.SpeechSheet
import app.voice.AnalyticsTracker
import app.voice.VoiceSessionController
import com.zalleren.android.R
import com.zalleren.android.ui.calvera.CalveraMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Returns to the app that opened this activity through a deep link. */
class ReenterAppAction(private val activity: CalveraMainActivity?, private val kind: Int) : () -> Unit {
    /**
     * Finishing this activity returns the user to whatever was below it; with a null activity the
     * tap does nothing.
     */
    override fun invoke() {
        activity?.finish()
    }
}

/** Opens the site link in the browser. */
class TextClickAction(private val url: String, private val uriHandler: UriHandler) : () -> Unit {
    /**
     * Any link the composition's UriHandler accepts is passed to it unchanged.
     */
    override fun invoke() {
        uriHandler.openUri(url)
    }
}

/** The voice session of the home screen, run in the fragment's lifecycleScope. */
fun createController(context: Context, scope: LifecycleCoroutineScope): VoiceSessionController =
    VoiceSessionController(
        scope,
        AppContainer.cacheStore!!,
        AppContainer.preferenceStore!!,
        AppContainer.networkStore!!,
        AppContainer.dataStore!!,
        AppContainer.updateStore!!::convert,
        true,
        AnalyticsTracker(context)
    )

/** Title of the home hero panel. */
@Composable
fun SpeechRecognitionScreen() {
    val colors = ThemeProvider.LocalThemeColors.current
    // The title is the app name, set 40 dp below the top of the panel.
    Text(
        text = stringResource(R.string.app_name),
        modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
        color = colors.textPrimary,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * The voice button: starts a voice session once the data is ready; a recognised text opens the
 * search with its resolution.
 */
@Composable
fun ControllerSection(controller: VoiceSessionController, ready: Boolean) {
    val colors = ThemeProvider.LocalThemeColors.current
    val navigator = CalveraLocals.LocalNavigator.current
    val context = LocalContext.current
    // Reading the state here recomposes the button and the sheet on each controller state change.
    val state = controller.stateFlow.collectAsState().value
    // -1 means no permission request is pending.
    val requestId = remember { mutableLongStateOf(-1L) }
    val dialogVisible = remember { mutableStateOf(false) }
    // The permission answer goes to SwitchChangeListener, which shares requestId and dialogVisible
    // with the collector below.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        SwitchChangeListener(controller, context, requestId, dialogVisible, 0),
    )
    // Returning from the settings screen always notifies the controller, whatever the result code.
    val settingsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        controller.onSettingsReturned()
    }
    // The collector turns controller events into permission requests or a trip to the settings
    // screen, using both launchers created above.
    PermissionEventCollector(controller.eventFlow, permissionLauncher, settingsLauncher, context, navigator, requestId, dialogVisible, 0)
    // The tap shows the speech dialog before the session starts; the button stays disabled until
    // ready is true.
    Button(
        onClick = {
            dialogVisible.value = true
            controller.startSession()
        },
        enabled = ready,
        modifier = Modifier.size(72.dp),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(containerColor = colors.primary),
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(stringResource(R.string.calvera_voice_button), color = colors.surface, fontSize = 14.sp)
    }
    // The sheet is driven by the same dialogVisible flag the button and the permission handlers
    // set.
    SpeechSheet(controller, state, dialogVisible)
}

/** Idiom of the day; reloaded when [version] changes. */
@Composable
fun FilterSummary(filter: LoadState, version: Int) {
    val colors = ThemeProvider.LocalThemeColors.current
    val navigator = CalveraLocals.LocalNavigator.current
    val daily = remember { mutableStateOf<EntryEntity?>(null) }
    // Reruns when the state or version changes; while the state is not READY the previously loaded
    // card stays.
    LaunchedEffect(filter, version) {
        if (filter == LoadState.READY) {
            daily.value = withContext(Dispatchers.IO) {
                // The loader call's result is cast to EntryEntity?, so a null result leaves no
                // card.
                CalveraListLoader(2, AppContainer.requireCalveraRepository())() as EntryEntity?
            }
        }
    }
    // Nothing is drawn until an idiom has loaded.
    val entry = daily.value ?: return
    // Tapping the card passes the idiom's name to onQueryChanged.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.cardColor, RoundedCornerShape(12.dp))
            .clickable { navigator?.onQueryChanged(entry.name) }
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(stringResource(R.string.calvera_daily_title), color = colors.textSecondary, fontSize = 13.sp)
        Text(entry.name, color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(entry.pinyin, color = colors.textSecondary, fontSize = 14.sp)
    }
}

/** The search entry of the hero panel: opens the search page; its settings icon runs the close command (settings page). */
@Composable
fun BottomSection() {
    val colors = ThemeProvider.LocalThemeColors.current
    val navigator = CalveraLocals.LocalNavigator.current
    // A tap anywhere on the row calls onRefresh, except on the settings icon, whose own clickable
    // takes taps inside its bounds.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.searchBackground, RoundedCornerShape(24.dp))
            .clickable { navigator?.onRefresh() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(Icons.Default.Search, contentDescription = null, tint = colors.textHint)
        Text(stringResource(R.string.calvera_search_hint), color = colors.textHint, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.menu_settings), tint = colors.textHint,
            modifier = Modifier.clickable { navigator?.let { CallbackAction(it, 1).invoke() } })
    }
}

/** Heading of the lower home block. */
@Composable
fun FilterHeader(filter: LoadState) {
    val colors = ThemeProvider.LocalThemeColors.current
    // The heading is the same string resource in every state.
    Text(
        stringResource(R.string.calvera_home_collection_title),
        color = colors.textPrimary,
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/** Favourites section: the first six favourites; reloaded when [version] changes. */
@Composable
fun FilterStats(filter: LoadState, version: Int) {
    // Kind 0 lists favourites through the "/favorite" route.
    HomeListSection(filter, version, 0, stringResource(R.string.section_favorite))
}

/** History section: the first six entries of the history; reloaded when [version] changes. */
@Composable
fun FilterDetails(filter: LoadState, version: Int) {
    // Kind 1 lists history through the "/history" route.
    HomeListSection(filter, version, 1, stringResource(R.string.section_history))
}

/** kind 0 lists favourites, 1 history, each with a "see all" button opening its list page. */
@Composable
private fun HomeListSection(filter: LoadState, version: Int, kind: Int, title: String) {
    val colors = ThemeProvider.LocalThemeColors.current
    val navigator = CalveraLocals.LocalNavigator.current
    // Stays true until the first load after READY completes, so the list shows its loading state
    // until then.
    val loading = remember { mutableStateOf(true) }
    val items = remember { mutableStateOf<List<EntryEntity>>(emptyList()) }
    // A new version reloads without setting loading back to true, so the old rows stay until the
    // new ones arrive.
    LaunchedEffect(filter, version) {
        if (filter == LoadState.READY) {
            val repository = AppContainer.requireCalveraRepository()
            items.value = withContext(Dispatchers.IO) {
                // The route text goes through the same term factory as the search page; page 1
                // with 6 rows gives the six-row preview.
                repository.search(1, 6, app.input.SearchRequestTermFactory.create(if (kind == 0) "/favorite" else "/history"))
            }
            loading.value = false
        }
    }
    Column(modifier = Modifier.fillMaxWidth().background(colors.surface, RoundedCornerShape(12.dp))) {
        LabeledCardContent(
            title = title,
            titleIcon = {
                if (navigator != null) {
                    // The "see all" action runs CallbackAction kind 0 for favourites and kind 2
                    // for history.
                    CalveraHomeContent(filter, navigator, items, colors, { CallbackAction(it, if (kind == 0) 0 else 2).invoke() }) {
                        Text(stringResource(R.string.calvera_see_all), color = it.primary, fontSize = 14.sp)
                    }
                }
            },
            colors = colors
        ) {
            // Without a navigator the card shows only its title, with neither the "see all" action
            // nor the rows.
            if (navigator != null) {
                // ListContent returns a composable function, which the trailing parentheses call
                // at once.
                ListContent(filter, colors, loading, items, 1f, navigator, kind)()
            }
        }
    }
}
