/*
 * Shows one dictionary entry in a WebView inside a Compose screen, with a favourite toggle, a
 * download prompt and two kinds of navigation. onCreate reads the entry name, type, optional entry
 * list and history flag from the arguments, then listens for purchase updates. onCreateView hosts
 * HomeScreen, which waits for AppContainer to be READY before doing anything else. HomeScreen
 * loads entries through loadEntryContent, keeps its own back/forward list of tapped words, and
 * moves through the argument list for previous/next. Effects re-render the page whenever the
 * current entry or favourite flag changes, and parent listeners are told when favourites or
 * history change.
 */
package app.calvera.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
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
import androidx.lifecycle.lifecycleScope
import app.calvera.AppContainer
import app.calvera.data.CalveraRepository
import app.calvera.data.SearchHistory
import app.calvera.model.AppInfo
import app.calvera.model.EntryEntity
import app.calvera.state.LoadState
import app.calvera.theme.AppSettings
import app.calvera.theme.ThemeProvider
import app.ui.AppUi
import com.zalleren.android.ui.calvera.CalveraMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import com.zalleren.android.R

/**
 * Calvera 内容 Fragment
 * 包含内容展示
 */
class CalveraHomeFragment : BaseFragment(), UiMarker {

    companion object

    // 内容展示相关属性
    var entryName: String? = null
    /**
     * Comes from the "entryType" argument; when that is blank, onCreate fills it from the length
     * of the name. It is passed to every load except those started by a tapped word.
     */
    private var entryType: String = ""
    /**
     * Ordered entries for the previous/next buttons, matched to the current entry by name. It
     * stays empty when the argument is missing or fails to decode.
     */
    private var entryList: List<EntryEntity> = emptyList()
    /**
     * Decides whether the first load and the previous/next loads write to the history store; a
     * tapped word always does.
     */
    var needAddToHistory: Boolean = true

    // WebView供右侧TTS面板使用
    var webView: SelectableWebView? = null

    // 刷新触发器
    private val refreshTrigger = MutableStateFlow(0)

    /**
     * Registering the listener with this fragment as owner ties it to this fragment's lifecycle.
     * Each "calvera_purchase_update" result raises refreshTrigger, which makes HomeScreen reload
     * the current entry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 监听购买/恢复变更信号
        parentFragmentManager.setFragmentResultListener(
            "calvera_purchase_update",
            this
        ) { _, _ ->
            refreshTrigger.value++
        }

        // 解析 Bundle 参数
        arguments?.let { args ->
            entryName = args.getString("name")
            entryType = args.getString("entryType", "")
            needAddToHistory = args.getBoolean("needAddToHistory", true)

            // 解析 EntryList
            val entrysJson = args.getString("entryList")
            if (entrysJson != null) {
                try {
                    // Any decode failure is printed and replaced with an empty list, so a bad
                    // argument only hides entry navigation and never stops the fragment.
                    entryList = Json.decodeFromString<kotlin.collections.ArrayList<EntryEntity>>(entrysJson)
                } catch (e: Exception) {
                    e.printStackTrace()
                    entryList = emptyList()
                }
            }

            // 如果没有明确类型，根据名称长度判断
            if (entryType.isEmpty() && entryName?.isNotEmpty() == true) {
                // Code points are counted rather than chars, so one supplementary character still
                // counts as one. For example, a two-character name gives "ciyu" and a
                // single-character name gives "hanzi". An empty or null name leaves the type
                // empty.
                entryType = if ((entryName?.let { it.codePointCount(0, it.length) } ?: 0) > 1) "ciyu" else "hanzi"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The host must be a CalveraMainActivity, or this cast throws.
        val mainActivity = requireActivity() as CalveraMainActivity

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so every
            // remembered state and effect in HomeScreen starts fresh with each new view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppUi.AppTheme {
                    // Provides the CalveraLocals values for HomeScreen, which reads LocalPrimary
                    // from them to open search screens.
                    CalveraLocals.ProvideLocals(mainActivity, this@CalveraHomeFragment) {
                        HomeScreen()
                    }
                }
            }
        }
    }

    /**
     * A new SelectableWebView is built by the AndroidView factory for each view. The old one is
     * destroyed here and the field cleared so it is not reused after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
    }

    // 通知收藏列表需要刷新
    fun notifyFavoriteDirty() {
        // parentFragmentManager throws when the fragment is not attached, so the signal is skipped
        // after detach.
        if (isAdded) {
            parentFragmentManager.setFragmentResult("calvera_home_favorite_dirty", Bundle())
        }
    }

    // 通知历史列表需要刷新
    fun notifyHistoryDirty() {
        if (isAdded) {
            parentFragmentManager.setFragmentResult("calvera_home_history_dirty", Bundle())
        }
    }

    // 在 IO 线程加载词条内容
    private suspend fun loadEntryContent(
        name: String,
        onHistoryAdded: (String) -> Unit,
        type: String,
        historyStore: SearchHistory,
        addToHistory: Boolean,
        onLoaded: (EntryEntity?) -> Unit
    ) = withContext(Dispatchers.IO) {
        // The lookup and history write run on Dispatchers.IO. The history entry is saved and
        // onHistoryAdded called only when addToHistory is true and an entry was found. onLoaded
        // runs on that same IO context, with null when nothing matched.
        val entry = (AppContainer.requireStoreFactory().calveraRepository.value as CalveraRepository).findByName(name)
        if (addToHistory && entry != null) {
            historyStore.saveEntry(entry)
            onHistoryAdded(entry.name)
        }
        onLoaded(entry)
    }

    /**
     * Composable body for the fragment. The state below is remembered per composition and is not
     * saved across view recreation.
     */
    @Composable
    private fun HomeScreen() {
        val context = LocalContext.current
        val navigator = CalveraLocals.LocalPrimary.current
        val scope = rememberCoroutineScope()
        val fontSize by AppSettings.fontSize.collectAsState()

        // UI 状态
        var canGoBack by remember { mutableStateOf(false) }
        var canGoForward by remember { mutableStateOf(false) }
        val currentEntryState = remember { mutableStateOf<EntryEntity?>(null) }
        var currentEntry by currentEntryState
        var isLoading by remember { mutableStateOf(false) }
        val isFavoriteState = remember { mutableStateOf(false) }
        var isFavorite by isFavoriteState
        var currentTitle by remember { mutableStateOf("") }
        var isNavigating by remember { mutableStateOf(false) }
        val navButtonsState = remember { mutableStateOf(true) }
        var navButtonsVisible by navButtonsState
        val downloadDialogState = remember { mutableStateOf(false) }
        var showDownloadDialog by downloadDialogState
        val downloadAppState = remember { mutableStateOf<AppInfo?>(null) }
        var downloadApp by downloadAppState
        var historyEntries by remember { mutableStateOf<List<EntryEntity>>(emptyList()) }
        var historyIndex by remember { mutableStateOf(-1) }
        remember { mutableStateOf(false) }
        val backStack = remember { mutableStateListOf<EntryEntity>() }

        // Both flows are collected before the early return, so a change in the container state or
        // a refresh signal recomposes this function.
        val initState by AppContainer.containerState.collectAsState()
        val refreshCount by refreshTrigger.collectAsState()

        // 初始化未完成时显示加载指示
        if (initState != LoadState.READY) {
            // Until the container is READY, only a spinner is shown. Nothing below runs, so no
            // store is requested before it exists.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ThemeProvider.LocalThemeColors.current.background),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            return
        }

        val listStores = AppContainer.requireStoreFactory()
        // Remembered so the same favourite and history store objects are used for as long as this
        // composition lives.
        val favoriteStore = remember { listStores.historyFor("calvera_favorite") }
        val historyStore = remember { listStores.historyFor("calvera_history") }
        val onHistoryAdded: (String) -> Unit = { notifyHistoryDirty() }
        val colors = ThemeProvider.LocalThemeColors.current
        val backgroundColor = colors.background
        val contentBackground = colors.background
        val primaryColor = colors.primary
        val favoriteAddedText = stringResource(R.string.calvera_favorite_added)
        val favoriteRemovedText = stringResource(R.string.calvera_favorite_removed)

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = backgroundColor,
                shadowElevation = 4.dp
            ) {
                CalveraHomeTopBar(
                    navigator = navigator,
                    title = currentTitle,
                    entry = currentEntry,
                    isFavorite = isFavorite,
                    colors = colors,
                    accentColor = primaryColor,
                    onToggleFavorite = {
                        currentEntry?.let { entry ->
                            scope.launch {
                                // The choice is based on isFavorite as read when the click runs.
                                // For example, when it is true the entry is deleted, added is
                                // false and the removed text is shown. Only the store call runs on
                                // IO; the state write and toast happen back on the scope's thread.
                                val added = withContext(Dispatchers.IO) {
                                    if (isFavorite) {
                                        favoriteStore.deleteEntry(entry.name)
                                        false
                                    } else {
                                        favoriteStore.saveEntry(entry)
                                        true
                                    }
                                }
                                isFavorite = added
                                notifyFavoriteDirty()
                                Toast.makeText(
                                    context,
                                    if (added) favoriteAddedText else favoriteRemovedText,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                )
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(contentBackground)
                    .navigationBarsPadding()
            ) {
                // WebView 内容层
                AndroidView(
                    factory = { ctx ->
                        SelectableWebView(
                            ctx,
                            { text -> navigator?.onEntryOpened(CalveraSearchFactory.newInstance(text)) },
                            { word ->
                                scope.launch {
                                    isLoading = true
                                    // A tapped word is always saved to history, and its type comes
                                    // from its own length. A found entry cuts off any forward
                                    // history. For example, with [A, B, C] at index 0, tapping D
                                    // gives [A, D] at index 1, so back is enabled and forward is
                                    // disabled. When nothing matches, the content is cleared but
                                    // the history stays as it was.
                                    loadEntryContent(word, onHistoryAdded, if (word.codePointCount(0, word.length) > 1) "ciyu" else "hanzi", historyStore, true) { entry ->
                                        if (entry != null) {
                                            backStack.add(entry)
                                            historyEntries = historyEntries.take(historyIndex + 1) + entry
                                            historyIndex = historyEntries.lastIndex
                                            canGoBack = historyIndex > 0
                                            canGoForward = false
                                        }
                                        currentEntry = entry
                                        currentTitle = entry?.name ?: ""
                                        isLoading = false
                                    }
                                }
                            }
                        ).also { view ->
                            view.setBackgroundColor(contentBackground.toArgb())
                            // The page runs with JavaScript, DOM storage and file access enabled.
                            view.settings.javaScriptEnabled = true
                            view.settings.domStorageEnabled = true
                            view.settings.allowFileAccess = true
                            // The client shares this screen's download, dialog, current-entry,
                            // favourite and nav-button state holders. The other boolean holders
                            // are created here and are not read by this screen.
                            view.webViewClient = CalveraWebViewClient(
                                mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), mutableStateOf(false),
                                scope, ctx, downloadAppState, downloadDialogState, this@CalveraHomeFragment, currentEntryState,
                                mutableStateOf(false), favoriteStore, isFavoriteState, navButtonsState,
                            )
                            // Kept in the fragment field so the TTS panel can reach the page and
                            // onDestroyView can destroy it.
                            webView = view
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )

                // 加载遮罩
                if (isLoading) {
                    // While isLoading is true, this layer draws the content background over the
                    // WebView and so hides its page.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(contentBackground.copy()),
                        contentAlignment = Alignment.Center
                    ) {
                    }
                }

                // 导航按钮
                val showWebNav = navButtonsVisible && (canGoBack || canGoForward)
                // Entry navigation needs at least two listed entries and a neighbour of the
                // current entry. When the current entry is not in the list, both checks depend on
                // how hasPreviousEntry and hasNextEntry treat a missing entry.
                val showEntryNav = entryList.size > 1 &&
                    (hasPreviousEntry(entryList, currentEntry) || hasNextEntry(entryList, currentEntry))
                if (showWebNav || showEntryNav) {
                    EntryNavigationButtons(
                        canGoBack,
                        canGoForward,
                        hasPreviousEntry(entryList, currentEntry),
                        hasNextEntry(entryList, currentEntry),
                        navButtonsVisible,
                        onBack = {
                            if (historyIndex > 0) {
                                // Back only moves through the tapped-word list without reloading.
                                // For example, going from index 2 to 1 shows the second entry and
                                // turns on forward.
                                historyIndex -= 1
                                currentEntry = historyEntries[historyIndex]
                                currentTitle = currentEntry?.name ?: ""
                                canGoBack = historyIndex > 0
                                canGoForward = true
                            }
                        },
                        onForward = {
                            if (historyIndex < historyEntries.lastIndex) {
                                // Forward is the mirror of back. Forward stays on only while
                                // entries remain past the new index, so at the last index it turns
                                // off.
                                historyIndex += 1
                                currentEntry = historyEntries[historyIndex]
                                currentTitle = currentEntry?.name ?: ""
                                canGoBack = true
                                canGoForward = historyIndex < historyEntries.lastIndex
                            }
                        },
                        onPrevious = {
                            val index = entryList.indexOfFirst { it.name == currentEntry?.name }
                            if (index > 0) {
                                // Position is found by name. An index of 0 or -1 (no match) does
                                // nothing. The loaded entry replaces the current one but is not
                                // added to the back/forward list, and it uses the fragment's
                                // entryType.
                                val target = entryList[index - 1]
                                scope.launch {
                                    isNavigating = true
                                    loadEntryContent(target.name, onHistoryAdded, entryType, historyStore, needAddToHistory) { entry ->
                                        currentEntry = entry
                                        currentTitle = entry?.name ?: ""
                                        isNavigating = false
                                    }
                                }
                            }
                        },
                        onNext = {
                            val index = entryList.indexOfFirst { it.name == currentEntry?.name }
                            if (index >= 0 && index < entryList.lastIndex) {
                                // The current entry must be in the list and not last. For example,
                                // with three entries at index 1, entry 2 is loaded. Like previous,
                                // it leaves the back/forward list unchanged.
                                val target = entryList[index + 1]
                                scope.launch {
                                    isNavigating = true
                                    loadEntryContent(target.name, onHistoryAdded, entryType, historyStore, needAddToHistory) { entry ->
                                        currentEntry = entry
                                        currentTitle = entry?.name ?: ""
                                        isNavigating = false
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }

        // 加载数据
        LaunchedEffect(Unit) {
            // Runs once for each new composition. A null name is looked up as "". A found entry
            // starts the back/forward list as [entry] at index 0.
            isLoading = true
            loadEntryContent(entryName ?: "", onHistoryAdded, entryType, historyStore, needAddToHistory) { entry ->
                if (entry != null) {
                    backStack.add(entry)
                    historyEntries = listOf(entry)
                    historyIndex = 0
                }
                currentEntry = entry
                currentTitle = entry?.name ?: ""
                isLoading = false
            }
        }

        // 监听刷新触发器
        LaunchedEffect(refreshCount) {
            // refreshCount starts at 0, so the first run does nothing. Each later purchase signal
            // reloads the current entry by name without writing history.
            val entry = currentEntry
            if (refreshCount > 0 && entry != null) {
                loadEntryContent(entry.name, onHistoryAdded, entryType, historyStore, false) { refreshed ->
                    currentEntry = refreshed
                    currentTitle = refreshed?.name ?: ""
                }
            }
        }

        // 渲染词条页面
        LaunchedEffect(currentEntry, isFavorite) {
            // Re-runs whenever the entry or favourite flag changes, so toggling a favourite
            // re-renders the page. The font size is read when this composes but is not a key, so a
            // font change alone does not restart this effect. EntryLoadLambda is invoked with the
            // IO coroutine scope.
            val entry = currentEntry
            if (entry != null) {
                withContext(Dispatchers.IO) {
                    EntryLoadLambda(entry, false, historyStore, fontSize.name.lowercase(), "", lifecycleScope, this@CalveraHomeFragment)(this)
                }
            }
        }

        // 同步收藏状态
        LaunchedEffect(currentEntry) {
            // The favourite flag is re-read from the store on every entry change, and a missing
            // entry clears it. Changing it here in turn restarts the render effect.
            val entry = currentEntry
            isFavorite = if (entry != null) {
                withContext(Dispatchers.IO) { favoriteStore.exists(entry.name) }
            } else {
                false
            }
        }

        // 下载提示弹窗
        val app = downloadApp
        // The dialog needs both the flag and an app. Every button and dismissal clears both, so it
        // cannot reopen with a stale app.
        if (showDownloadDialog && app != null) {
            var message = app.askGoToAppStore
            // When the app gives no prompt text, a built-in default message is used.
            if (message == null) {
                message = "\u524d\u5f80\u61c9\u7528\u7a0b\u5f0f\u5546\u5e97\u4e0b\u8f09\uff1f"
            }
            AlertDialog(
                onDismissRequest = {
                    showDownloadDialog = false
                    downloadApp = null
                },
                confirmButton = {
                    TextButton(onClick = {
                        AppContainer.requireAppManager().openInStore(app.packageName)
                        showDownloadDialog = false
                        downloadApp = null
                    }) {
                        // Confirm opens the app's store page by package name before closing the
                        // dialog.
                        Text(stringResource(android.R.string.ok), color = colors.primary)
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        showDownloadDialog = false
                        downloadApp = null
                    }) {
                        Text(stringResource(android.R.string.cancel), color = colors.primary)
                    }
                },
                icon = {
                    Icon(Icons.Default.Info, contentDescription = null, tint = colors.primary)
                },
                title = {
                    Text(message, color = colors.textPrimary)
                },
                containerColor = colors.surface,
                titleContentColor = colors.textPrimary,
                textContentColor = colors.textSecondary
            )
        }
    }
}
