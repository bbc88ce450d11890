/*
 * Shows one dictionary entry as HTML in a WebView, inside a Compose screen with a top bar, an
 * entry navigation bar and an app-recommendation dialog. onCreate turns the arguments into the
 * entry name, type, history flag and optional entry list, and Content composes the screen from
 * them. Loads go through loadEntriesInBackground, which passes the page option fields that Content
 * writes during composition. showPage writes built HTML into the WebView held in webView. The
 * loading, back/forward, current-entry, history, favorite and dialog states are handed as shared
 * MutableState objects to the WebView's navigation client, so its changes and the screen's stay in
 * step.
 */
package app.lansano.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import com.zalleren.android.R
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import kotlinx.serialization.json.Json
import kotlin.coroutines.EmptyCoroutineContext
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.mutableStateMapOf
import android.net.Uri
import android.webkit.WebView
import app.calvera.ui.SelectionActionHandler
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeProvider
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import app.calvera.model.EntryEntity
import app.calvera.state.LoadState
import app.calvera.data.SearchHistory
import app.lansano.hint.HintKind
import app.lansano.hint.HintResult
import app.lansano.hint.SearchHintHelper
import app.lansano.navigation.EntryNavigationBar
import app.ui.AppUi
import app.ui.AppUi.Companion.hasNextItem as hasNextEntry
import app.ui.AppUi.Companion.hasPreviousItem as hasPreviousEntry

/**
 * Shows one looked-up entry. Arguments are read in onCreate and the page is composed in
 * onCreateView, which requires the host to be LansanoMainActivity.
 */
class LansanoResultFragment : Fragment(), MarkerInterface {
    companion object

    /**
     * Set only in onCreate from the "name" argument, so it stays null when the fragment has no
     * arguments.
     */
    private var entryName: String? = null
    /**
     * Filled in onCreate from the argument, or inferred from the name. Content also uses it as the
     * fallback kind for the web hint.
     */
    private var entryType: String = ""
    /**
     * Decoded from the "entryList" JSON argument and left empty when that argument is missing or
     * cannot be parsed. It drives the previous/next buttons, which only appear when it holds more
     * than one entry.
     */
    private var entryList: List<EntryEntity> = emptyList()
    /**
     * Defaults to true when the argument is absent. It is given to every load and, once, to the
     * WebView client when the view is created.
     */
    private var needAddToHistory = true
    /**
     * Assigned in the AndroidView factory and cleared in onDestroyView. showPage does nothing
     * while it is null.
     */
    internal var webView: WebView? = null
    private val lazyViewModel: Lazy<CoroutineScope> = lazy { CoroutineScope(EmptyCoroutineContext) }

    /** The options of the page being shown: font size, skin and whether pinyin is hidden. */
    internal var pageFontSize = ""
    internal var pageTheme = ""
    internal var pageNotShowPinyin = false


    /**
     * Composes the whole screen and wires the WebView, the navigation bar and the dialog to shared
     * state. Loads are started from the first LaunchedEffect and from the navigation callbacks,
     * and each load sets currentEntry when it finishes.
     */
    @Composable
    fun Content() {
        val context = LocalContext.current
        val bridge = LocalHost.current
        val scope = rememberCoroutineScope()

        val textSize by AppSettings.fontSize.collectAsState()
        val skinTheme by AppSettings.skinTheme.collectAsState()
        val fontSize by AppSettings.fontSize.collectAsState()
        val notShowZhuyin by AppSettings.notShowZhuyin.collectAsState()


        val appInfo = remember { AppContainer.requireAppInfoProvider().getAppInfo() }
        val appId = appInfo.id

        // An exact match on the app id. It is passed to every load so the lookup can tell this app
        // apart.
        val isMoeMini = remember(appId) { appId == "MoeMiniLansano" }
        // Several states are kept as MutableState objects, not only as delegates, so the same
        // instances can be passed to WebNavigationClient and dictionaryLoader. Reading them
        // through the delegates here recomposes the screen whenever that code changes them.
        val canGoBackState = remember { mutableStateOf(false) }
        var canGoBack by canGoBackState

        val canGoForwardState = remember { mutableStateOf(false) }
        var canGoForward by canGoForwardState
        val currentEntryState = remember { mutableStateOf<EntryEntity?>(null) }
        var currentEntry by currentEntryState
        val loadingState = remember { mutableStateOf(false) }
        var loading by loadingState
        val favoritedState = remember { mutableStateOf(false) }
        var favorited by favoritedState
        var history by remember { mutableStateOf(false) }
        var query by remember { mutableStateOf("") }
        var addedToFavorites by remember { mutableStateOf(false) }
        var hasSearch by remember { mutableStateOf(false) }
        val navVisibleState = remember { mutableStateOf(false) }
        var navVisible by navVisibleState

        // Nothing here sets this to false. While it stays true, the hint depends only on the app
        // and the current entry.
        var showHint by remember { mutableStateOf(true) }
        val appDialogState = remember { mutableStateOf(false) }
        var appDialogVisible by appDialogState
        val recommendedAppState = remember { mutableStateOf<AppInfo?>(null) }
        var recommendedApp by recommendedAppState

        // A back/forward history of looked-up entries, with index pointing into it. The value -1
        // means nothing has been seeded yet. Both are also shared with the WebView client.
        val entriesState = remember { mutableStateOf(emptyList<EntryEntity>()) }
        var entries by entriesState
        val indexState = remember { mutableStateOf(-1) }
        var index by indexState
        var sound by remember { mutableStateOf(false) }
        val needShow = remember { mutableStateMapOf<String, Boolean>() }

        val containerState by AppContainer.containerState.collectAsState()

        // Until the app data is ready only a progress indicator is shown
        if (containerState != LoadState.READY) {
            Box(
                modifier = Modifier.fillMaxSize().background(ThemeProvider.LocalThemeColors.current.background),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            // The early return skips initialize, store creation and both LaunchedEffects below.
            // They only start once the container is READY.
            return
        }

        AppContainer.initialize(context)

        val factory = AppContainer.requireStoreFactory()

        // Kept across recompositions by remember. favorite backs the star state and the top bar,
        // and historyStore receives the lookups.
        val favorite = remember { factory.historyFor("lansano_favorite") }
        val historyStore = remember { factory.historyFor("lansano_history") }

        // The page takes the font size, skin and pinyin setting current when it is built.
        pageFontSize = fontSize.name.lowercase()
        pageTheme = skinTheme.name.lowercase()
        pageNotShowPinyin = notShowZhuyin
        val themeColor = ThemeProvider.LocalThemeColors.current
        val background = themeColor.background
        val text = themeColor.surface

        val entryText = stringResource(R.string.entry_title)
        val recentText = stringResource(R.string.recent_lookups)

        // Recomputed only when the app, the current entry or showHint changes. It yields a label
        // and URL pair, or null. It is null when the hint is off, the app has no hint type, the
        // resolver returns null, there is no entry, or the trimmed name is blank.
        val effectiveHint = remember(appId, currentEntry, showHint) {
            val result = currentEntry
            if (!showHint) {
                null
            } else if (!SearchHintHelper.types.contains(appId) ||
                SearchHintHelper.resolve(appInfo) == null ||
                result == null
            ) {
                null
            } else {
                val hintText = result.name.trim()
                if (hintText.isEmpty()) {
                    null
                } else {
                    // The entry's own entryType takes priority over the fragment's entryType. An empty kind
                    // falls back to counting code points: "好" gives Hanzi and "你好" gives Ciyu. Any
                    // other kind gives no hint.
                    val kind =
                        if (result.entryType.isBlank()) entryType else result.entryType
                    val hintKind = when (kind) {
                        "ciyu" -> HintKind.Ciyu
                        "hanzi" -> HintKind.Hanzi
                        "moe-minihanzi" -> HintKind.Hanzi
                        "" -> if (hintText.codePointCount(0, hintText.length) == 1) HintKind.Hanzi else HintKind.Ciyu
                        else -> null
                    }
                    if (hintKind == null) {
                        null
                    } else if (hintKind == HintKind.Hanzi && hintText.codePointCount(
                            0,
                            hintText.length
                        ) != 1
                    ) {
                        null
                    } else {
                        val hintUrl =
                            SearchHintHelper.build(appInfo, hintKind, hintText)
                        if (hintUrl == null) {
                            null
                        } else {
                            // The mapping above only yields Ciyu or Hanzi. The Reverse branch is
                            // there because this when must cover every HintKind.
                            val hintLabel = when (hintKind) {
                                HintKind.Ciyu -> context.getString(
                                    R.string.search_web_ciyu,
                                    hintText
                                )

                                HintKind.Hanzi -> context.getString(
                                    R.string.search_web_hanzi,
                                    hintText
                                )

                                HintKind.Reverse -> context.getString(
                                    R.string.search_web_reverse,
                                    hintText
                                )
                            }
                            HintResult(hintLabel, hintUrl)
                        }
                    }
                }
            }
        }


        Column(
            modifier = Modifier.fillMaxSize().background(background)
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = background,
                shadowElevation = 4.dp
            ) {
                // Toggling the favorite updates the local flag and then tells the home screen,
                // through a fragment result, that its favorites have changed.
                ResultTopBar(
                    bridge = bridge,
                    hint = effectiveHint,
                    scope = scope,
                    context = context,
                    recentTitle = recentText,
                    favoriteStore = favorite,
                    colors = themeColor,
                    tint = text,
                    title = entryText,
                    entry = currentEntry,
                    favorited = favorited,
                    addedToFavorites = addedToFavorites,
                    query = query,
                    history = history,
                    onFavoriteChanged = { favorited = it; notifyFavoriteDirty() }
                )
            }

            Box(
                modifier = Modifier.fillMaxSize().background(background).navigationBarsPadding()
            ) {
                // The factory runs once, when the view is created. The background colour, the
                // client and the captured values are fixed at that moment, and later theme changes
                // do not reach this WebView.
                AndroidView(
                    factory = { viewContext ->
                        SelectableWebView(viewContext, SelectionActionHandler(viewContext, 2)) { text ->
                            scope.launch { dictionaryLoader(viewContext, "zalleren://search/" + Uri.encode(text), recommendedAppState, appDialogState) }
                        }.also { view ->
                            webView = view
                            view.setBackgroundColor(background.toArgb())
                            view.settings.javaScriptEnabled = true
                            view.webViewClient = WebNavigationClient(
                                loadingState, canGoBackState, canGoForwardState, mutableStateOf(false), mutableStateOf(false),
                                viewContext, scope, this@LansanoResultFragment, indexState, entriesState, historyStore, needAddToHistory,
                                currentEntryState, loadingState, recommendedAppState, appDialogState, favorite, favoritedState, navVisibleState,
                            )
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )

                // While a page loads, an empty box in the same background colour covers the
                // WebView.
                if (loading) {
                    Box(
                        modifier = Modifier.fillMaxSize().background(background.copy()),
                        contentAlignment = Alignment.Center
                    ) {
                    }
                }

                val list = entryList
                val historyEntries = entries
                val current = currentEntry
                val currentIndex = index
                // The bar shows when either source of navigation applies. Example: an entry list
                // of 3 with the current entry first has a next entry, so the bar appears even if
                // the WebView cannot go back or forward.
                val showWebNav = navVisible && (canGoBack || canGoForward)
                val showListNav = list.size > 1 && (hasPreviousEntry(list, current) || hasNextEntry(list, current))
                if (showWebNav || showListNav) {
                    EntryNavigationBar(
                        canGoBack = canGoBack,
                        canGoForward = canGoForward,
                        hasPrevious = hasPreviousEntry(entryList, currentEntry),
                        hasNext = hasNextEntry(entryList, currentEntry),
                        visible = navVisible,
                        onBack = {
                            if (index > 0) {
                                index -= 1
                                currentEntry = entries[index]
                                loadEntriesInBackground(entries[index].name, entries[index].entryType, historyStore, isMoeMini, needAddToHistory) { currentEntry = it }
                            }
                        },
                        onForward = {
                            if (index < entries.lastIndex) {
                                index += 1
                                currentEntry = entries[index]
                                loadEntriesInBackground(entries[index].name, entries[index].entryType, historyStore, isMoeMini, needAddToHistory) { currentEntry = it }
                            }
                        },
                        onPrevious = {
                            val position = AppUi.indexOfWord(entryList, currentEntry)
                            if (position > 0) {
                                currentEntry = entryList[position - 1]
                                loadEntriesInBackground(entryList[position - 1].name, entryList[position - 1].entryType, historyStore, isMoeMini, needAddToHistory) { currentEntry = it }
                            }
                        },
                        onNext = {
                            val position = AppUi.indexOfWord(entryList, currentEntry)
                            if (position < entryList.lastIndex) {
                                currentEntry = entryList[position + 1]
                                loadEntriesInBackground(entryList[position + 1].name, entryList[position + 1].entryType, historyStore, isMoeMini, needAddToHistory) { currentEntry = it }
                            }
                        }
                    )
                }
            }
        }

        // This runs once per composition. With no "name" argument nothing is loaded.
        LaunchedEffect(Unit) {
            val name = entryName ?: return@LaunchedEffect
            // Seeds the history with a bare entity built from the arguments. With index 0 and one
            // element, back and forward stay disabled until more entries are added.
            entries = listOf(EntryEntity(name = name, entryType = entryType))
            index = 0
            loadEntriesInBackground(
                name,
                entryType,
                historyStore,
                isMoeMini,
                needAddToHistory,
            ) { entry ->
                currentEntry = entry
            }
        }

        // Reruns whenever currentEntry changes. The favorite check is by name, and a null entry is
        // never favorited.
        LaunchedEffect(currentEntry) {
            val entry = currentEntry
            favorited = entry != null && favorite.exists(entry.name)
        }

        // The dialog needs both the visible flag and an app. Every exit path clears both, so the
        // dialog does not reappear on the next recomposition.
        if (appDialogVisible && recommendedApp != null) {
            val app = recommendedApp!!
            AlertDialog(
                onDismissRequest = {
                    appDialogVisible = false
                    recommendedApp = null
                },
                confirmButton = {
                    TextButton(onClick = {
                        appDialogVisible = false
                        recommendedApp = null
                        AppLauncher.open(context, app)
                    }) {
                        Text(stringResource(android.R.string.ok), color = themeColor.surface)
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        appDialogVisible = false
                        recommendedApp = null
                    }) {
                        Text(stringResource(android.R.string.cancel), color = themeColor.surface)
                    }
                },
                title = { Text(stringResource(android.R.string.dialog_alert_title)) },
                text = { Text(app.id) },
                containerColor = themeColor.dialogBackground,
                titleContentColor = themeColor.textPrimary,
                textContentColor = themeColor.textSecondary
            )
        }
    }

    /**
     * Reads the arguments once. Without arguments, all fields keep their defaults and Content
     * loads nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            entryName = bundle.getString("name")
            entryType = bundle.getString("entryType") ?: ""
            needAddToHistory = bundle.getBoolean("needAddToHistory", true)
            // This local shadows the field, so the decoded list has to be assigned through
            // this.entryList. A parse failure prints the stack trace and leaves the list empty.
            val entryList = bundle.getString("entryList")
            entryList?.let { json ->
                try {
                    this.entryList = Json.decodeFromString(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    this.entryList = emptyList()
                }
            }

            // This applies only when the entryType argument is absent or empty. It counts
            // code points: "好" gives hanzi and "你好" gives ciyu. An empty or missing name leaves
            // entryType empty.
            if (entryType.isEmpty()) {
                val entryName = entryName
                entryType = if (entryName.isNullOrEmpty()) {
                    ""
                } else {
                    if (entryName.codePointCount(0, entryName.length) > 1) "ciyu" else "hanzi"
                }
            }
        }
    }

    /**
     * Builds a ComposeView that hosts Content inside the app theme. Its composition is disposed
     * when the view's lifecycle is destroyed, so all remembered state in Content is rebuilt the
     * next time the view is created.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws if the fragment is hosted by any other activity. The activity is
        // provided through LocalHost for Content.
        val mainActivity = requireActivity() as LansanoMainActivity
        val view = ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
        view.setContent {
            AppUi.AppTheme {
                ShowContent(mainActivity, this) {
                    Content()
                }
            }
        }
        return view
    }

    /**
     * The WebView is destroyed and the reference is dropped together. A load that finishes after
     * this then reaches showPage with a null webView and does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
    }

    /**
     * Starts one lookup per call, using the page option fields as they are at call time.
     * lifecycleScope belongs to the fragment, not to its view, so a load can outlive the view and
     * is cancelled only when the fragment is destroyed.
     */
    internal fun loadEntriesInBackground(
        name: String,
        type: String,
        history: SearchHistory,
        isMoeMini: Boolean,
        addToHistory: Boolean,
        onLoaded: (EntryEntity?) -> Unit
    ) {
        // The lookup, the history write and the page build run off the main thread; the entry is
        // handed back on Main. History is written only when requested and an entry was found.
        lifecycleScope.launch(Dispatchers.IO) {
            WordLookupCoroutine(name, type, isMoeMini, this@LansanoResultFragment, pageFontSize, history, addToHistory, pageNotShowPinyin, pageTheme, onLoaded)
        }
    }

    /** Shows a built page in the WebView; the page's links and assets resolve under web/. */
    internal fun showPage(html: String) {
        val view = webView ?: return
        // post runs the load on the view's UI thread, so this may be called from the IO coroutine.
        // The page appears on a later frame.
        view.post { view.loadDataWithBaseURL("file:///android_asset/web/", html, "text/html; charset=UTF-8", "UTF-8", null) }
    }

    /**
     * Sends an empty bundle under a fixed key to the parent fragment manager. The isAdded check is
     * needed because parentFragmentManager throws when the fragment is not attached.
     */
    internal fun notifyFavoriteDirty() {
        if (!isAdded) {
            return
        }
        parentFragmentManager.setFragmentResult("lansano_home_favorite_dirty", Bundle())
    }
}
