/*
 * Builds the Compose UI for a dictionary result list and its rows, plus list-navigation helpers,
 * all as static members of an abstract class's companion object. LansanoScreen waits for
 * AppContainer to report READY, remembers its state holders and stores, and hands them to
 * startSearch, which fills the results on the IO dispatcher and drives the loading flag the screen
 * branches on. SearchResultsPanel and WordRow render that state and report taps through callbacks
 * that mutate it. The composables read skin colors and font scale from the composition locals that
 * AppTheme provides. indexOfWord underlies hasNextItem and hasPreviousItem, and all three match
 * entries by name.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.LazyListState
import app.calvera.AppConfig
import app.calvera.AppContainer
import app.calvera.DictionaryRepository2
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.model.EntryType
import app.calvera.model.HanziProfile
import app.calvera.model.SearchRequestTerm
import app.calvera.state.LoadState
import app.calvera.theme.AppSettings
import app.calvera.theme.SystemBarStyler
import app.calvera.theme.ThemeColors
import app.calvera.theme.ThemeMode
import app.calvera.theme.ThemeProvider
import app.lansano.ui.SearchFragmentFactory
import com.zalleren.android.ui.lansano.LansanoMainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import theme.TextLocals
import com.zalleren.android.R

abstract class AppUi {
    abstract fun clampViewPositionHorizontal(view: View, position: Int): Int
    abstract fun clampViewPositionVertical(view: View, position: Int): Int
    abstract fun onViewDragStateChanged(state: Int)
    abstract fun onViewPositionChanged(view: View, left: Int, top: Int)
    abstract fun onViewReleased(view: View, xVelocity: Float, yVelocity: Float)
    abstract fun tryCaptureView(view: View, pointerId: Int): Boolean

    /**
     * Both drag ranges default to 0 and onViewCaptured does nothing, so a subclass overrides these
     * only when it needs other values.
     */
    open fun getHorizontalDragRange(view: View) = 0
    open fun getVerticalDragRange() = 0
    open fun onViewCaptured(view: View, pointerId: Int) {}

    companion object {
        /**
         * Finds the first entry whose name equals wordDetail's name, so a different object with
         * the same name matches and duplicate names resolve to the earliest one. A null
         * wordDetail, an empty list, a name not in the list or a thrown exception all give 0, so 0
         * means either the first entry or no match. Example: names [a, b, c] with detail b give 1;
         * detail z gives 0.
         */
        @JvmStatic
        fun indexOfWord(roundWords: List<EntryEntity>, wordDetail: EntryEntity?): Int {
            try {
                if (wordDetail != null && roundWords.isNotEmpty()) {
                    val index = roundWords.indexOfFirst { it.name == wordDetail.name }
                    // indexOfFirst returns -1 when nothing matches, and this range test turns that
                    // into 0.
                    return if (index >= 0 && index < roundWords.size) index else 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

        /**
         * Plain accessors that return Material icon vectors as static methods.
         */
        @JvmStatic
        fun getFavoriteIcon(): ImageVector = Icons.Filled.Favorite

        @JvmStatic
        fun getInfoIcon(): ImageVector = Icons.Filled.Info

        /**
         * The entry's title on one line, then its pronunciation. "zht" shows the zhuyin before the
         * pinyin.
         */
        @Composable
        @JvmStatic
        fun WordHeader(word: EntryEntity, fontScale: Float) {
            val colors = ThemeProvider.LocalThemeColors.current
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The title goes through HtmlEntityText, so "&name;" placeholders show in brackets
                // and dimmed, and it is cut to one line with an ellipsis. Sizes are multiplied by
                // fontScale: a scale of 1.2 gives 26.4sp text on a 36sp line.
                HtmlEntityText(word.name, 22.sp * fontScale, 30.sp * fontScale, colors.textPrimary, maxLines = 1)
                // Traditional-Chinese users see the zhuyin before the pinyin.
                val subtitle = if (AppConfig.getInstance().language == "zht") word.zhuyin + "\u3000" + word.pinyin else word.pinyin
                // The subtitle keeps the default font family even when AppTheme supplies another
                // one through its typography.
                Text(
                    text = subtitle,
                    color = colors.textSecondary,
                    fontSize = 14.sp * fontScale,
                    lineHeight = 20.sp * fontScale,
                    fontFamily = FontFamily.Default,
                )
            }
        }

        /**
         * List row: in selection mode a circle marks the selection; then the word's header, or the
         * character line for "hanzi" and "moe-minihanzi" entries.
         */
        @Composable
        @JvmStatic
        fun WordRow(
            word: EntryEntity,
            selectionMode: Boolean,
            selected: Boolean,
            onOpen: () -> Unit,
            onToggle: () -> Unit,
        ) {
            val colors = ThemeProvider.LocalThemeColors.current
            val fontScale = TextLocals.fontScale.current
            // In selection mode a tap toggles the row's selection, and otherwise it opens the
            // entry. The lambda is rebuilt only when the mode or either callback changes.
            val onClick = remember(selectionMode, onOpen, onToggle) { { if (selectionMode) onToggle() else onOpen() } }
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(15.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When selected, the 24-unit circle takes the primary color and holds a 16-unit
                // icon labelled "Selected"; otherwise it holds a 20-unit ring.
                if (selectionMode) {
                    Box(
                        modifier = Modifier.size(24.dp).background(if (selected) colors.primary else Color.Transparent, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (selected) {
                            // The check is tinted with the background color, so it appears cut out
                            // of the primary-colored circle.
                            Icon(Icons.Filled.Check, "Selected", Modifier.size(16.dp), tint = colors.background)
                        } else {
                            // The unselected ring uses textSecondary at 30% alpha and sits 2 units
                            // inside the 24-unit circle on each side.
                            Box(Modifier.size(20.dp).border(1.dp, colors.textSecondary.copy(alpha = 0.3f), CircleShape))
                        }
                    }
                }
                // Any entryType other than the two character types gets the two-line word header.
                if (word.entryType != "hanzi" && word.entryType != "moe-minihanzi") {
                    WordHeader(word, fontScale)
                } else {
                    MoeWordDetail(word, fontScale)
                }
            }
        }

        /**
         * Character row: the character at 34sp, its pronunciation and the stroke line
         * "radical + extra = total" from the entry's profile.
         */
        @Composable
        @JvmStatic
        fun MoeWordDetail(word: EntryEntity, fontScale: Float) {
            val colors = ThemeProvider.LocalThemeColors.current
            // The profile JSON is parsed once for each profile string. A null profile, malformed
            // JSON or a shape that does not fit HanziProfile leaves profile null, which hides the
            // stroke line. ignoreUnknownKeys lets extra fields in the stored JSON through.
            val profile = remember(word.profile) {
                try {
                    word.profile?.let { Json { ignoreUnknownKeys = true }.decodeFromString(HanziProfile.serializer(), it) }
                } catch (e: Exception) {
                    null
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(15.dp), verticalAlignment = Alignment.CenterVertically) {
                // The character is drawn at 34sp times fontScale, for example 40.8sp at a scale of
                // 1.2.
                Text(word.name, color = colors.textPrimary, fontSize = 34.sp * fontScale)
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    val pronunciation = if (AppConfig.getInstance().language == "zht") word.zhuyin + "\u3000" + word.pinyin else word.pinyin
                    Text(pronunciation, color = colors.textSecondary, fontSize = 14.sp * fontScale)
                    if (profile != null) {
                        // A profile with bushou X, bihuacount2 4 and bihuacount 8 shows "X + 4 =
                        // 8", followed directly by the stroke_unit string with no space.
                        Text(
                            "${profile.bushou} + ${profile.bihuacount2} = ${profile.bihuacount}" + stringResource(R.string.stroke_unit),
                            color = colors.textSecondary,
                            fontSize = 13.sp * fontScale,
                        )
                    }
                }
            }
        }

        /**
         * Text in which "&name;" stands for a character that has no code point; each such name is
         * shown as "[name]" at 60% alpha.
         */
        @Composable
        @JvmStatic
        fun HtmlEntityText(
            text: String,
            fontSize: TextUnit,
            lineHeight: TextUnit,
            color: Color,
            fontWeight: FontWeight? = null,
            modifier: Modifier = Modifier,
            overflow: TextOverflow = TextOverflow.Ellipsis,
            maxLines: Int = Int.MAX_VALUE,
        ) {
            // The pattern matches "&", then one or more characters that are not ";", "&" or
            // whitespace, then ";". So "a&foo;b" becomes "a[foo]b", while "&;" and "& x;" stay
            // unchanged. The rewrite is recomputed only when text changes.
            val shown = remember(text) { Regex("&([^;&\\s]+);").replace(text) { "[" + it.groupValues[1] + "]" } }
            // Comparing the result with the input detects any replacement, and if there is one the
            // whole text is dimmed, not just the bracketed names.
            Text(
                text = shown,
                modifier = modifier,
                color = if (shown != text) color.copy(alpha = 0.6f) else color,
                fontSize = fontSize,
                lineHeight = lineHeight,
                fontWeight = fontWeight,
                overflow = overflow,
                maxLines = maxLines,
            )
        }

        /**
         * App theme: light, dark or system mode with the color resources, the edition's font from
         * assets, and the skin colors, font scale and font family as composition locals.
         */
        @Composable
        @JvmStatic
        fun AppTheme(content: @Composable () -> Unit) {
            val context = LocalContext.current
            val mode = AppSettings.currentLightDarkMode()
            // Used as an expression without else, this when must cover every ThemeMode. SYSTEM
            // reads the night bits of the current configuration's uiMode, while LIGHT and DARK
            // ignore the device setting.
            val dark = when (mode) {
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
                ThemeMode.SYSTEM -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            }
            // Both schemes read the same color resources.
            val primary = Color(context.getColor(R.color.lansano_primary))
            val secondary = Color(context.getColor(R.color.lansano_secondary))
            val background = Color(context.getColor(R.color.theme_surface))
            val onBackground = Color(context.getColor(R.color.theme_text_primary))
            val surface = Color(context.getColor(R.color.theme_content_background))
            val surfaceVariant = Color(context.getColor(R.color.theme_bar))
            val onSurfaceVariant = Color(context.getColor(R.color.theme_text_secondary))
            // Only the factory differs between the branches. Any scheme slot not given here takes
            // the dark or light default, and onPrimary and onSecondary are white in both schemes.
            val scheme = if (dark) {
                darkColorScheme(
                    primary = primary, onPrimary = Color.White, secondary = secondary, onSecondary = Color.White,
                    background = background, onBackground = onBackground, surface = surface, onSurface = onBackground,
                    surfaceVariant = surfaceVariant, onSurfaceVariant = onSurfaceVariant,
                )
            } else {
                lightColorScheme(
                    primary = primary, onPrimary = Color.White, secondary = secondary, onSecondary = Color.White,
                    background = background, onBackground = onBackground, surface = surface, onSurface = onBackground,
                    surfaceVariant = surfaceVariant, onSurfaceVariant = onSurfaceVariant,
                )
            }
            val view = LocalView.current
            // In edit mode the status-bar effect is not set up at all.
            if (!view.isInEditMode) {
                // The styler is rebuilt when the view or the dark flag changes. It is passed to
                // SideEffect, which runs it after every successful composition, so the status bar
                // follows the current mode.
                val statusBarEffect = remember(view, dark) { SystemBarStyler(view, dark) }
                SideEffect(statusBarEffect)
            }
            // The font family is resolved once per composition. A null or empty name, or any
            // failure while loading, gives the default family; the failure is printed.
            val fontFamily = remember {
                try {
                    val fontName = AppContainer.requireAppInfoProvider().getAppInfo().fontFamily
                    // loadFontFamily is reached only with a non-empty name.
                    if (fontName != null && fontName.isNotEmpty()) AppSettings.loadFontFamily(context, fontName) else FontFamily.Default
                } catch (e: Exception) {
                    // The message is a fixed prefix followed by the exception's text, printed to
                    // standard output.
                    println("\u83b7\u53d6\u5e94\u7528\u5b57\u4f53\u65cf\u5931\u8d25: " + e)
                    FontFamily.Default
                }
            }
            // With the default family, Material's stock Typography is used as it is. Otherwise
            // each of the fifteen styles is copied with only its family replaced, keeping sizes
            // and weights. They are passed positionally in the constructor's order, so reordering
            // them would put styles into the wrong slots.
            val typography = remember(fontFamily) {
                val base = Typography()
                if (fontFamily == FontFamily.Default) base else Typography(
                    base.displayLarge.copy(fontFamily = fontFamily), base.displayMedium.copy(fontFamily = fontFamily),
                    base.displaySmall.copy(fontFamily = fontFamily), base.headlineLarge.copy(fontFamily = fontFamily),
                    base.headlineMedium.copy(fontFamily = fontFamily), base.headlineSmall.copy(fontFamily = fontFamily),
                    base.titleLarge.copy(fontFamily = fontFamily), base.titleMedium.copy(fontFamily = fontFamily),
                    base.titleSmall.copy(fontFamily = fontFamily), base.bodyLarge.copy(fontFamily = fontFamily),
                    base.bodyMedium.copy(fontFamily = fontFamily), base.bodySmall.copy(fontFamily = fontFamily),
                    base.labelLarge.copy(fontFamily = fontFamily), base.labelMedium.copy(fontFamily = fontFamily),
                    base.labelSmall.copy(fontFamily = fontFamily),
                )
            }
            // collectAsState subscribes to the settings flows, so a change of skin or font size
            // recomposes the theme and everything under it.
            val colorTheme = AppSettings.skinTheme.collectAsState().value
            // Colors are rebuilt when the theme mode or the skin changes.
            val colors = remember(mode, colorTheme) { ThemeProvider.createThemeColors(context, colorTheme) }
            val fontScale = AppSettings.fontSize.collectAsState().value.scale
            // The locals wrap MaterialTheme, so the content sees both the skin colors and the
            // Material scheme and typography.
            CompositionLocalProvider(
                ThemeProvider.LocalThemeColors provides colors,
                TextLocals.fontScale provides fontScale,
                TextLocals.fontFamily provides fontFamily,
            ) {
                MaterialTheme(colorScheme = scheme, typography = typography, content = content)
            }
        }

        /** Confirm dialog with a confirm and a dismiss button. */
        @Composable
        @JvmStatic
        fun TabContent(onConfirm: () -> Unit, onDismiss: () -> Unit) {
            // A tap outside or a back press calls onDismiss, the same as the cancel button. The
            // dialog stays while it is composed, so the caller must stop showing it in both
            // callbacks.
            val colors = ThemeProvider.LocalThemeColors.current
            AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(com.zalleren.android.R.string.action_confirm)) } },
                dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(com.zalleren.android.R.string.action_cancel)) } },
                text = { Text(stringResource(com.zalleren.android.R.string.delete_selected_message), color = colors.textPrimary) },
                containerColor = colors.dialogBackground,
            )
        }

        /**
         * Top bar of the result list: back, the query (or the list's title), and in history and
         * favourites the selection actions.
         */
        @Composable
        @JvmStatic
        fun SearchResultsPanel(
            query: String,
            searchState: SearchRequestTerm,
            selectionMode: Boolean,
            selected: Set<*>,
            results: List<*>,
            onBack: () -> Unit,
            onToggleSelection: () -> Unit,
            onClearSelection: () -> Unit,
            onDeleteSelected: () -> Unit,
            onQueryAction: () -> Unit,
            onClose: () -> Unit,
        ) {
            // Only the sizes of selected and results are read here, so their element types do not
            // matter.
            val colors = ThemeProvider.LocalThemeColors.current
            val fontScale = TextLocals.fontScale.current
            Surface(modifier = Modifier.fillMaxWidth(), color = colors.background, shadowElevation = 4.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(com.zalleren.android.R.string.home_back), tint = colors.textPrimary)
                    }
                    // Stored lists show a fixed title, and any other type shows the raw query, for
                    // example "ni hao".
                    val title = when (searchState.type) {
                        EntryType.HISTORY -> stringResource(R.string.history_title)
                        EntryType.FAVORITE -> stringResource(R.string.favorite_title)
                        else -> query
                    }
                    // In selection mode the count is appended: history with 3 rows selected shows
                    // the history title followed by " (3)".
                    Text(
                        text = if (selectionMode) "$title (${selected.size})" else title,
                        modifier = Modifier.weight(1f),
                        color = colors.textPrimary,
                        fontSize = 18.sp * fontScale,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Only the stored lists (history and favourites) can be edited.
                    if (searchState.type == EntryType.HISTORY || searchState.type == EntryType.FAVORITE) {
                        // The check button calls onClearSelection, which LansanoScreen uses to
                        // select all rows or clear them. Delete is disabled while nothing is
                        // selected, and close calls onToggleSelection to leave the mode.
                        if (selectionMode) {
                            IconButton(onClick = onClearSelection) {
                                Icon(Icons.Filled.Check, stringResource(com.zalleren.android.R.string.select_all), tint = colors.textPrimary)
                            }
                            IconButton(onClick = onDeleteSelected, enabled = selected.isNotEmpty()) {
                                Icon(Icons.Filled.Delete, stringResource(com.zalleren.android.R.string.delete_selected), tint = colors.textPrimary)
                            }
                            IconButton(onClick = onToggleSelection) {
                                Icon(Icons.Filled.Close, stringResource(com.zalleren.android.R.string.action_cancel), tint = colors.textPrimary)
                            }
                        } else if (results.isNotEmpty()) {
                            // Outside selection mode, the edit button appears only when there are
                            // results to select.
                            IconButton(onClick = onToggleSelection) {
                                Icon(Icons.Filled.Edit, stringResource(com.zalleren.android.R.string.edit_list), tint = colors.textPrimary)
                            }
                        }
                    } else {
                        // Query lists get a re-run button and a close button whose callback is
                        // separate from onBack.
                        IconButton(onClick = onQueryAction) {
                            Icon(Icons.Filled.Refresh, stringResource(com.zalleren.android.R.string.search_again), tint = colors.textPrimary)
                        }
                        IconButton(onClick = onClose) {
                            Icon(Icons.Filled.Close, stringResource(com.zalleren.android.R.string.home_back), tint = colors.textPrimary)
                        }
                    }
                }
            }
        }

        /**
         * Lansano result list of a query, or of the stored history ("/history") or favourites
         * ("/favorite"): a spinner and a back button until the container is ready, then the top
         * bar above a loading, empty or list area. Stored lists can be edited: select rows and
         * delete them.
         */
        @Composable
        @JvmStatic
        fun LansanoScreen(initialQuery: String, activity: LansanoMainActivity) {
            val colors = ThemeProvider.LocalThemeColors.current
            val fontScale = TextLocals.fontScale.current
            // These holders are remembered before the readiness check, so they keep their values
            // through the loading phase. The repository and stores below are requested only once
            // the container reports READY.
            val scope = rememberCoroutineScope()
            val listState = rememberLazyListState()
            // query takes initialQuery only when it is first remembered.
            val query = remember { mutableStateOf(initialQuery) }
            val results = remember { mutableStateOf<List<EntryEntity>>(emptyList()) }
            val loading = remember { mutableStateOf(false) }
            // Every search reads page, and nothing in this screen raises it above 1, so each
            // search asks for page 1 with up to 1000 rows.
            val page = remember { mutableStateOf(1) }
            // The search state comes from initialQuery once and is not recomputed from query
            // later.
            val searchState = remember { mutableStateOf(searchStateOf(initialQuery)) }
            val selectionMode = remember { mutableStateOf(false) }
            val selected = remember { mutableStateOf<Set<EntryEntity>>(emptySet()) }
            val selectedEntry = remember { mutableStateOf<EntryEntity?>(null) }
            val initState = AppContainer.containerState.collectAsState()
            // Until READY, only a back button and a spinner are composed and the function returns
            // early, so no store is requested and no search starts.
            if (initState.value != LoadState.READY) {
                Box(Modifier.fillMaxSize().background(colors.background)) {
                    IconButton(onClick = { activity.navigateBack() }, modifier = Modifier.statusBarsPadding().align(Alignment.TopStart)) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(com.zalleren.android.R.string.home_back), tint = colors.textPrimary)
                    }
                    CircularProgressIndicator(Modifier.align(Alignment.Center), color = colors.primary)
                }
                return
            }
            val repository = remember { AppContainer.requireCalveraStore() }
            // Stores are opened once: "lansano_search_history", "lansano_favorite" and
            // "lansano_history".
            val stores = remember { AppContainer.requireStoreFactory() }
            val searchHistory = remember { stores.historyFor("lansano_search_history") }
            val favorites = remember { stores.historyFor("lansano_favorite") }
            val history = remember { stores.historyFor("lansano_history") }
            // Keyed on Unit, the first search starts once when the screen becomes ready. If
            // readiness is lost and regained, the effect leaves composition and runs again.
            LaunchedEffect(Unit) {
                // startSearch launches into the composition's scope and returns at once. The
                // search therefore continues beyond this effect and is cancelled only when the
                // screen leaves composition.
                startSearch(scope, query, results, loading, listState, repository, page, searchState, searchHistory, selectedEntry, favorites, history)
            }
            Column(Modifier.fillMaxSize().background(colors.background)) {
                // Toggling selection always empties the selection. onClearSelection selects every
                // row unless all rows are already selected, in which case it clears them: with 5
                // results, 3 selected become 5, and 5 selected become none. onQueryAction resets
                // page to 1 before searching again.
                SearchResultsPanel(
                    query.value, searchState.value, selectionMode.value, selected.value, results.value,
                    onBack = {
                        // Back first leaves selection mode; only then does it leave the page.
                        if (selectionMode.value) {
                            selectionMode.value = false
                            selected.value = emptySet()
                        } else {
                            activity.navigateBack()
                        }
                    },
                    onToggleSelection = {
                        selectionMode.value = !selectionMode.value
                        selected.value = emptySet()
                    },
                    onClearSelection = {
                        // Selects every row, or clears the selection when all rows are selected.
                        selected.value = if (selected.value.size == results.value.size) emptySet() else results.value.toSet()
                    },
                    onDeleteSelected = {
                        val removed = selected.value
                        val store = if (searchState.value.type == EntryType.FAVORITE) favorites else history
                        scope.launch {
                            // The store is fixed when delete is tapped: favourites for FAVORITE,
                            // and history otherwise. Rows are deleted by name on the IO dispatcher
                            // before the on-screen list drops them by equality with the removed
                            // set.
                            withContext(Dispatchers.IO) { removed.forEach { store.deleteEntry(it.name) } }
                            results.value = results.value.filter { it !in removed }
                            selected.value = emptySet()
                            selectionMode.value = false
                            // The chosen store selects the result key, which is sent with an empty
                            // Bundle to any listener set for it on the activity's fragment
                            // manager.
                            val key = if (store === favorites) "lansano_home_favorite_dirty" else "lansano_home_history_dirty"
                            activity.supportFragmentManager.setFragmentResult(key, android.os.Bundle())
                        }
                    },
                    onQueryAction = {
                        page.value = 1
                        startSearch(scope, query, results, loading, listState, repository, page, searchState, searchHistory, selectedEntry, favorites, history)
                    },
                    onClose = { activity.navigateBack() },
                )
                // Loading takes priority, so the list is hidden while a search runs. The no-result
                // view needs a non-empty query, so an empty query with no results shows an empty
                // list instead.
                when {
                    loading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(Modifier.padding(16.dp), color = colors.primary)
                    }
                    results.value.isEmpty() && query.value.isNotEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(verticalArrangement = Arrangement.spacedBy(15.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Filled.Search, null, Modifier.size(48.dp), tint = colors.textSecondary.copy(alpha = 0.6f))
                            Text(stringResource(R.string.search_no_result), color = colors.textSecondary.copy(alpha = 0.6f), fontSize = 18.sp * fontScale)
                        }
                    }
                    else -> LazyColumn(Modifier.fillMaxSize(), state = listState) {
                        // Rows are keyed by position, and selection is tested by entry equality.
                        // Opening a row records it in selectedEntry and shows a fragment built
                        // from the entry's name and the whole current result list.
                        items(results.value) { entry ->
                            WordRow(
                                entry,
                                selectionMode.value,
                                entry in selected.value,
                                onOpen = {
                                    selectedEntry.value = entry
                                    activity.showFragment(SearchFragmentFactory.newInstanceWithEntries(entry.name, results.value), true, false)
                                },
                                onToggle = {
                                    selected.value = if (entry in selected.value) selected.value - entry else selected.value + entry
                                },
                            )
                            // A divider follows every row, including the last one.
                            HorizontalDivider(color = colors.divider)
                        }
                    }
                }
            }
        }

        /**
         * The search state of a query: "/history" and "/favorite" list the stored entries, a
         * query of Latin letters searches by pinyin, and any other query by name.
         */
        @JvmStatic
        fun searchStateOf(query: String): SearchRequestTerm {
            val type = when {
                query == "/history" -> EntryType.HISTORY
                query == "/favorite" -> EntryType.FAVORITE
                // Only ASCII letters, spaces and characters that isDigit accepts count, so "ni hao
                // 3" is PINYIN. A tone-marked letter or a Chinese character falls to NAME, and so
                // does an empty query.
                query.isNotEmpty() && query.all { it in 'a'..'z' || it in 'A'..'Z' || it.isDigit() || it == ' ' } -> EntryType.PINYIN
                else -> EntryType.NAME
            }
            // The origin, display and keyword are all the raw query, with no trimming or case
            // change.
            return SearchRequestTerm(origin = query, display = query, keyword = query, type = type)
        }

        /**
         * An empty query clears the results; otherwise loading is set and the search runs on IO:
         * stored lists read their store, any other query searches the dictionary and is kept in
         * the search history.
         */
        @JvmStatic
        fun startSearch(
            scope: CoroutineScope,
            query: MutableState<String>,
            results: MutableState<List<EntryEntity>>,
            loading: MutableState<Boolean>,
            listState: LazyListState,
            repository: DictionaryRepository2,
            page: MutableState<Int>,
            searchState: MutableState<SearchRequestTerm>,
            searchHistory: SearchHistory,
            selectedEntry: MutableState<EntryEntity?>,
            favorites: SearchHistory,
            history: SearchHistory,
        ) {
            // An empty query clears results and returns without touching loading.
            if (query.value.length == 0) {
                results.value = emptyList()
                return
            }
            // loading is set before launching, so the next composition already shows the spinner.
            loading.value = true
            scope.launch {
                try {
                    // The search state is read inside the coroutine, when it runs, not at call
                    // time.
                    val term = searchState.value
                    results.value = withContext(Dispatchers.IO) {
                        when (term.type) {
                            // Both stored lists ask their store for up to 1000 rows of the current
                            // page.
                            EntryType.HISTORY -> history.findPage(page.value, 1000)
                            EntryType.FAVORITE -> favorites.findPage(page.value, 1000)
                            else -> {
                                // Every dictionary query is saved to the search history as a
                                // "search" entry before the repository is queried, including
                                // repeats made through the re-run button.
                                searchHistory.saveEntry(EntryEntity(name = query.value, entryType = "search"))
                                repository.search(page.value, 1000, term)
                            }
                        }
                    }
                    // selectedEntry is cleared only after a search succeeds. A failure leaves it
                    // unchanged and empties the results.
                    selectedEntry.value = null
                } catch (e: Exception) {
                    e.printStackTrace()
                    results.value = emptyList()
                } finally {
                    // finally clears loading on both success and failure, so the spinner cannot
                    // stay on after an exception.
                    loading.value = false
                }
                // The list is shown again once loading ends; a new result list starts at its top.
                if (results.value.isNotEmpty()) listState.scrollToItem(0)
            }
        }

        /**
         * The most recent searches of a store, newest first; an error gives an empty list.
         */
        @JvmStatic
        suspend fun loadHotWords(store: SearchHistory): List<EntryEntity> {
            // Reads page 1 with a page size of 20, so at most 20 entries come back. Any exception
            // prints a fixed prefix with the exception's text.
            return try {
                withContext(Dispatchers.IO) { store.findPage(1, 20) }
            } catch (e: Exception) {
                println("\u52a0\u8f7d\u70ed\u95e8\u8bcd\u6c47\u5931\u8d25: " + e)
                emptyList()
            }
        }

        /**
         * True only when the list has at least two entries, wordDetail is non-null and its index
         * is below the last position. Because indexOfWord gives 0 for a name not in the list, such
         * an entry reports a next item. Example with names [a, b, c]: a and b give true, c gives
         * false, and z gives true.
         */
        @JvmStatic
        fun hasNextItem(roundWords: List<EntryEntity>, wordDetail: EntryEntity?): Boolean {
            try {
                if (!roundWords.isEmpty() && roundWords.size > 1 && wordDetail != null) {
                    val index = indexOfWord(roundWords, wordDetail)
                    if (index < roundWords.size - 1 && index >= 0 && index < roundWords.size) {
                        return true
                    }
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * True only when the index is above 0, so a name not in the list, which indexOfWord maps
         * to 0, gives false. Example with names [a, b, c]: a gives false, b and c give true, and z
         * gives false. A single-entry list or a null wordDetail also gives false.
         */
        @JvmStatic
        fun hasPreviousItem(roundWords: List<EntryEntity>, wordDetail: EntryEntity?): Boolean {
            try {
                if (!roundWords.isEmpty() && roundWords.size > 1 && wordDetail != null) {
                    val current = indexOfWord(roundWords, wordDetail)
                    if (current > 0 && current >= 0 && current < roundWords.size) {
                        return true
                    }
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }

}
