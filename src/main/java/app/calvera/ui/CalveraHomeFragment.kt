package app.calvera.ui

import app.calvera.state.LoadState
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
import androidx.fragment.app.Fragment
import com.zalleren.android.ui.calvera.CalveraMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Calvera 内容 Fragment
 * 包含内容展示
 */
class CalveraHomeFragment : Fragment(), CalveraTabPage {

    companion object

    // 内容展示相关属性
    private var entryName: String? = null
    private var entryType: String = ""
    private var entryList: List<EntryEntity> = emptyList()
    private var needAddToHistory: Boolean = true

    // WebView供右侧TTS面板使用
    private var webView: SelectableWebView? = null

    // 刷新触发器
    private val refreshTrigger = MutableStateFlow(0)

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
            // Without the argument, loads are added to history by default.
            needAddToHistory = args.getBoolean("needAddToHistory", true)

            // 解析 EntryList
            val entrysJson = args.getString("entryList")
            if (entrysJson != null) {
                try {
                    // A malformed list falls back to empty. With fewer than two entries, the
                    // previous/next buttons stay hidden.
                    entryList = Json.decodeFromString<kotlin.collections.ArrayList<EntryEntity>>(entrysJson)
                } catch (e: Exception) {
                    e.printStackTrace()
                    entryList = emptyList()
                }
            }

            // 如果没有明确类型，根据名称长度判断
            if (entryType.isEmpty() && entryName?.isNotEmpty() == true) {
                // The type is inferred only when none was passed and the name is non-empty. One
                // character gives "hanzi", two or more give "ciyu", and a null or empty name
                // leaves the type empty.
                entryType = if ((entryName?.length ?: 0) > 1) "ciyu" else "hanzi"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The host must be a CalveraMainActivity, or this cast throws.
        val mainActivity = requireActivity() as CalveraMainActivity

        return ComposeView(requireContext()).apply {
            // The composition lives as long as the fragment's view, matching onDestroyView, which
            // releases the WebView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                CalveraTheme(mainActivity) {
                    HomeScreen()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The reference set in the view factory is dropped here, so the fragment holds no WebView
        // after its view is gone.
        webView?.destroy()
        webView = null
    }

    // 通知收藏列表需要刷新
    private fun notifyFavoriteDirty() {
        // parentFragmentManager throws when the fragment is not attached. A coroutine resuming
        // after detach would otherwise crash here.
        if (isAdded) {
            parentFragmentManager.setFragmentResult("calvera_home_favorite_dirty", Bundle())
        }
    }

    // 在 IO 线程加载词条内容
    private suspend fun loadEntryContent(
        name: String,
        onHistoryAdded: (String) -> Unit,
        type: String,
        historyStore: WordListStore,
        addToHistory: Boolean,
        script: String,
        onLoaded: (EntryEntity?) -> Unit
    ) = withContext(Dispatchers.IO) {
        val entry = EntryRepository.find(name, type, script)
        // History is written only for a found entry, and the word stored is the entry's own word,
        // not the requested name.
        if (addToHistory && entry != null) {
            historyStore.add(entry.word)
            onHistoryAdded(entry.word)
        }
        // onLoaded runs inside the IO context, so every callback below writes Compose state from
        // the IO dispatcher, not the main thread.
        onLoaded(entry)
    }

    @Composable
    private fun HomeScreen() {
        val context = LocalContext.current
        val navigator = LocalCalveraNavigator.current
        val scope = rememberCoroutineScope()
        CalveraSettings.fontSize.collectAsState()
        val scriptMode by CalveraSettings.scriptMode.collectAsState()
        val definitionMode by CalveraSettings.definitionMode.collectAsState()
        CalveraSettings.pinyinVisible.collectAsState()

        // UI 状态
        var canGoBack by remember { mutableStateOf(false) }
        var canGoForward by remember { mutableStateOf(false) }
        var currentEntry by remember { mutableStateOf<EntryEntity?>(null) }
        var isLoading by remember { mutableStateOf(false) }
        var isFavorite by remember { mutableStateOf(false) }
        var menuExpanded by remember { mutableStateOf(false) }
        var currentTitle by remember { mutableStateOf("") }
        var showShareSheet by remember { mutableStateOf(false) }
        var isNavigating by remember { mutableStateOf(false) }
        var navButtonsVisible by remember { mutableStateOf(false) }
        var showPromoBanner by remember { mutableStateOf(true) }
        var showDownloadDialog by remember { mutableStateOf(false) }
        var downloadApp by remember { mutableStateOf<AppInfo?>(null) }
        var historyEntries by remember { mutableStateOf<List<EntryEntity>>(emptyList()) }
        var historyIndex by remember { mutableStateOf(-1) }
        remember { mutableStateOf(false) }
        val backStack = remember { mutableStateListOf<EntryEntity>() }

        val initState by AppModule.initState.collectAsState()
        val refreshCount by refreshTrigger.collectAsState()

        // 初始化未完成时显示加载指示
        if (initState != LoadState.READY) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(LocalCalveraColors.current.background),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
            // Returning early means every remember and effect below is first created only once
            // init is Ready. The stores and currentApp are never read before that point.
            return
        }

        val currentApp = remember { AppModule.appRepository().currentApp() }
        val listStores = AppModule.wordListStores()
        val favoriteStore = remember { listStores.get("calvera_favorite") }
        val historyStore = remember { listStores.get("calvera_history") }
        val onHistoryAdded: (String) -> Unit = {}
        val colors = LocalCalveraColors.current
        val backgroundColor = colors.background
        val contentBackground = colors.background
        val primaryColor = colors.primary
        val favoriteAddedText = stringResource(2131689874)
        val favoriteRemovedText = stringResource(2131689876)

        // 推广链接
        val promoLink = remember(currentApp.id, currentEntry, showPromoBanner) {
            if (showPromoBanner) {
                val entry = currentEntry
                // A link needs a supported app with a store link, a current entry and a non-blank
                // trimmed word. Any missing piece gives null.
                if (currentApp.id in CrossPromotion.supportedApps && CrossPromotion.storeLink(currentApp) != null && entry != null) {
                    val word = entry.word.trim()
                    if (word.isNotEmpty()) {
                        CrossPromotion.buildUrl(currentApp, PromoCategory.Calvera, word)?.let { url ->
                            PromoLink(context.getString(2131689877, word), url)
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }
        }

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
                    promoLink = promoLink,
                    colors = colors,
                    accentColor = primaryColor,
                    menuExpanded = menuExpanded,
                    onMenuExpandedChange = { menuExpanded = it },
                    showShareSheet = showShareSheet,
                    onShowShareSheetChange = { showShareSheet = it },
                    onClosePromo = { showPromoBanner = false },
                    onOpenPromo = { link ->
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)))
                    },
                    onToggleFavorite = {
                        currentEntry?.let { entry ->
                            scope.launch {
                                val added = withContext(Dispatchers.IO) {
                                    // The direction comes from isFavorite as it was at tap time,
                                    // and the result is written back once the store call returns.
                                    if (isFavorite) {
                                        favoriteStore.remove(entry.word)
                                        false
                                    } else {
                                        favoriteStore.add(entry.word)
                                        true
                                    }
                                }
                                isFavorite = added
                                // notifyFavoriteDirty is called on add and remove alike, so
                                // listeners always get the signal after a toggle.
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
                        SelectableWebView(ctx).also { view ->
                            view.setBackgroundColor(contentBackground.toArgb())
                            // The page's own history flags share these variables with the entry
                            // history, so either source can overwrite what the buttons show.
                            view.onHistoryStateChanged = { back, forward ->
                                canGoBack = back
                                canGoForward = forward
                            }
                            // Scrolling down hides the navigation buttons, and scrolling up shows
                            // them again.
                            view.onScrollDirectionChanged = { scrollingDown ->
                                navButtonsVisible = !scrollingDown
                            }
                            view.onWordSelected = { word ->
                                scope.launch {
                                    isLoading = true
                                    // The same length rule as onCreate picks the type here, and a
                                    // selected word is always added to history, whatever
                                    // needAddToHistory says.
                                    loadEntryContent(word, onHistoryAdded, if (word.length > 1) "ciyu" else "hanzi", historyStore, true, scriptMode) { entry ->
                                        if (entry != null) {
                                            backStack.add(entry)
                                            // Selecting a word drops any forward history before
                                            // appending. With entries [A, B, C] at index 0,
                                            // selecting D leaves [A, D] at index 1.
                                            historyEntries = historyEntries.take(historyIndex + 1) + entry
                                            historyIndex = historyEntries.lastIndex
                                        }
                                        currentEntry = entry
                                        currentTitle = entry?.word ?: ""
                                        isLoading = false
                                    }
                                }
                            }
                            view.onAppLinkClicked = { app ->
                                downloadApp = app
                                showDownloadDialog = true
                            }
                            webView = view
                        }
                    },
                    modifier = Modifier.fillMaxSize()
                )

                // 加载遮罩
                if (isLoading) {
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
                // Entry stepping needs at least two entries and a neighbour of the current one in
                // the list.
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
                                // With [A, B, C] at index 2, back shows B at index 1, and forward
                                // becomes possible.
                                historyIndex -= 1
                                currentEntry = historyEntries[historyIndex]
                                currentTitle = currentEntry?.word ?: ""
                                canGoBack = historyIndex > 0
                                canGoForward = true
                            }
                        },
                        onForward = {
                            if (historyIndex < historyEntries.lastIndex) {
                                // Forward stays enabled until the index reaches the last history
                                // entry.
                                historyIndex += 1
                                currentEntry = historyEntries[historyIndex]
                                currentTitle = currentEntry?.word ?: ""
                                canGoBack = true
                                canGoForward = historyIndex < historyEntries.lastIndex
                            }
                        },
                        onPrevious = {
                            val index = entryList.indexOf(currentEntry)
                            if (index > 0) {
                                // indexOf gives -1 when the current entry came from word selection
                                // and is not in entryList. The index > 0 check then makes this a
                                // no-op.
                                val target = entryList[index - 1]
                                scope.launch {
                                    isNavigating = true
                                    // List stepping uses definitionMode as the lookup type and
                                    // needAddToHistory from the arguments. It never touches
                                    // historyEntries, so back/forward still walks the
                                    // word-selection history.
                                    loadEntryContent(target.word, onHistoryAdded, definitionMode, historyStore, needAddToHistory, scriptMode) { entry ->
                                        currentEntry = entry
                                        currentTitle = entry?.word ?: ""
                                        isNavigating = false
                                    }
                                }
                            }
                        },
                        onNext = {
                            val index = entryList.indexOf(currentEntry)
                            if (index >= 0 && index < entryList.lastIndex) {
                                // The index >= 0 check keeps a -1 from indexOf from stepping to
                                // entryList[0].
                                val target = entryList[index + 1]
                                scope.launch {
                                    isNavigating = true
                                    loadEntryContent(target.word, onHistoryAdded, definitionMode, historyStore, needAddToHistory, scriptMode) { entry ->
                                        currentEntry = entry
                                        currentTitle = entry?.word ?: ""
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
            isLoading = true
            // A missing name is looked up as "". Only a found entry seeds history, as a single
            // item at index 0.
            loadEntryContent(entryName ?: "", onHistoryAdded, entryType, historyStore, needAddToHistory, scriptMode) { entry ->
                if (entry != null) {
                    backStack.add(entry)
                    historyEntries = listOf(entry)
                    historyIndex = 0
                }
                currentEntry = entry
                currentTitle = entry?.word ?: ""
                isLoading = false
            }
        }

        // 监听刷新触发器
        LaunchedEffect(refreshCount) {
            val entry = currentEntry
            // The counter starts at 0, so this skips the first launch and reloads only after a
            // purchase signal. It passes false so a refresh never writes to history, and it reuses
            // entryType even if the shown entry was reached by word selection.
            if (refreshCount > 0 && entry != null) {
                loadEntryContent(entry.word, onHistoryAdded, entryType, historyStore, false, scriptMode) { refreshed ->
                    currentEntry = refreshed
                    currentTitle = refreshed?.word ?: ""
                }
            }
        }

        // 同步收藏状态
        LaunchedEffect(currentEntry) {
            val entry = currentEntry
            // Favourite state is re-read from the store on every change of currentEntry. A null
            // entry always shows as not favourite.
            isFavorite = if (entry != null) {
                withContext(Dispatchers.IO) { favoriteStore.contains(entry.word) }
            } else {
                false
            }
        }

        // 下载提示弹窗
        val app = downloadApp
        // The dialog needs both the flag and an app. Every exit path clears both, so a stale app
        // never reopens it.
        if (showDownloadDialog && app != null) {
            // An app without its own prompt falls back to the fixed message.
            var message = app.downloadPrompt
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
                        AppStore.open(context, app)
                        showDownloadDialog = false
                        downloadApp = null
                    }) {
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
                    Text(message, color = colors.onSurface)
                },
                containerColor = colors.surface,
                titleContentColor = colors.onSurface,
                textContentColor = colors.onSurfaceVariant
            )
        }
    }
}
