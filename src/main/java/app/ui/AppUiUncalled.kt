package app.ui

import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.graphics.Path
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EdgeEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import appstate.AppGraph
import appstate.Dictionaries
import appstate.Repository
import appstate.Settings
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.ui.lansano.LansanoMainActivity
import com.umeng.analytics.pro.A_2
import java.util.Collections
import java.util.regex.Pattern
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import model.Dictionary
import model.JsonSetup
import model.SearchMode
import model.SearchState
import model.StrokeInfo
import model.Word
import app.graphics.h_2
import records.HistoryRowContent
import records.LoadRecordsTask
import records.RecordsContent
import records.RecordsRestart
import records.RecordsTopBar
import records.ReloadHistoryTask
import records.ReloadRecordsTask
import richtext.EntityImageRestart
import richtext.EntitySegment
import richtext.RichTextRestart
import richtext.Segment
import richtext.TextSegment
import screens.ChoiceButtonLabel
import screens.ChoiceButtonsRestart
import screens.ClearSelectionAction
import screens.DeleteSelectedAction
import screens.LoadEntityImageTask
import screens.LoadHotWordsTask
import screens.Route
import screens.ScreenHost
import screens.ScreenHostLocal
import screens.SearchPageRestart
import screens.SearchTask
import screens.ThemeRestart
import search.SearchStates
import startup.InitState
import startup.ReadyState
import storage.Store
import storage.StoreFactory
import support.Callback
import theme.AppColors
import theme.AppTypography
import theme.ColorTheme
import theme.Palette
import theme.StatusBarEffect
import theme.TextLocals
import app.calvera.theme.ThemeMode
import theme.ThemeSettings
import widgets.BackAction
import widgets.DialogButton
import widgets.DialogRestart
import widgets.DialogText
import widgets.StateAction
import widgets.ThemeContent
import lansano.ActivityAction
import lansano.BackIcon
import lansano.NavigateAction
import lansano.Navigator
import lansano.NavigatorLocal
import lansano.RowClickAction
import lansano.SearchPageContent
import lansano.WordRowRestart
import lansano.WordTextRestart
import lansano.LansanoListContent
import lansano.LansanoScreenRestart
import lansano.LansanoSearchTask

/**
 * Members of the first commit's AppUi that nothing in the program calls: library code copied under
 * invented names, and app functions of another version. They stay out of the build (README).
 */
abstract class AppUiUncalled {
    companion object {
    open fun getHorizontalDragRange(view: View) = 0
    open fun getVerticalDragRange() = 0
    open fun onViewCaptured(view: View, pointerId: Int) {}

        @JvmField
        var cachedIconA: h_2? = null

        @JvmField
        var cachedIconB: h_2? = null

        @JvmField
        var cachedIconC: h_2? = null

        @JvmField
        var favoriteIcon: h_2? = null

        @JvmField
        var infoIcon: h_2? = null

        @JvmField
        var lockOpenIcon: h_2? = null

        @JvmStatic
        fun emptyState(): R.j0_2<*> = R.w0_2(N3.G_2.a, R.l0_2.b)

        /**
         * Builds an emoji font config from the first system app answering the
         * "androidx.content.action.LOAD_EMOJI_FONT" provider intent. Returns null when there is no
         * such provider or its signatures can't be read.
         */
        @JvmStatic
        fun createEmojiConfig(context: Context): L1.w_2? {
            // The signature helper depends on whether SDK is 28 or newer; both take 5.
            val helper: Q2.f_2 = if (Build.VERSION.SDK_INT >= 28) L1.c_2(5) else Q2.f_2(5)
            val packageManager = context.packageManager
            a4.a_2.C(packageManager, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            var matchingProvider: ProviderInfo? = null
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                val info = resolveInfo.providerInfo ?: continue
                val appInfo = info.applicationInfo
                // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM; providers from user-installed apps
                // are skipped.
                if (appInfo != null && (appInfo.flags and 1) == 1) {
                    matchingProvider = info
                    break
                }
            }

            val fontRequest: y1.c_2? = if (matchingProvider != null) {
                try {
                    val authority = matchingProvider.authority
                    val packageName = matchingProvider.packageName
                    val signingSignatures = helper.e(packageManager, packageName)
                    val certsList = ArrayList<ByteArray>()
                    for (sig in signingSignatures) {
                        certsList.add(sig.toByteArray())
                    }
                    // All signatures go into one inner list, wrapped as the single certificate set
                    // given to y1.c_2.
                    val certificates = Collections.singletonList(certsList)
                    y1.c_2(authority, packageName, "emojicompat-emoji-font", certificates, null, null)
                } catch (e: PackageManager.NameNotFoundException) {
                    // A NameNotFoundException from the signature lookup is logged with Log.wtf and
                    // leads to a null config.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }

            return if (fontRequest != null) L1.w_2(L1.v_2(context, fontRequest)) else null
        }

        /**
         * Keeps index when key equals keyIndexMap.c(index); otherwise looks key up and returns its
         * position. A null key, an empty map or a -1 lookup also keep index. Example: index 5 with
         * keyIndexMap.b() == 3 is out of range, so key is looked up.
         */
        @JvmStatic
        fun indexOfOrKeep(index: Int, keyIndexMap: C.E_2, key: Any?): Int {
            if (key != null && keyIndexMap.b() != 0 && (index >= keyIndexMap.b() || key != keyIndexMap.c(index))) {
                val found = keyIndexMap.a(key)
                if (found != -1) {
                    return found
                }
            }
            return index
        }

        /**
         * Below API 31 the distance is reported as 0.
         */
        @JvmStatic
        fun getEdgeDistance(effect: EdgeEffect): Float =
            if (Build.VERSION.SDK_INT >= 31) G1.b_2.b(effect) else 0f

        /**
         * Rejects values outside 0..1 with IllegalArgumentException; a non-numeric entry throws
         * NumberFormatException from toFloat. All four points, y values included, must lie in that
         * range.
         */
        @JvmStatic
        fun parseEasingPoint(index: Int, args: Array<String>): Float {
            val value = args[index].toFloat()
            if (value < 0f || value > 1f) {
                throw IllegalArgumentException(
                    "Motion easing control point value must be between 0 and 1; instead got: $value"
                )
            }
            return value
        }

        /**
         * Returns the line only when both coordinates fall within that line's limits and
         * layoutResult.d, each widened by viewConfiguration.f(); otherwise -1. A null
         * viewConfiguration means no widening.
         */
        @JvmStatic
        fun findLineAtOffset(layoutResult: O0.r_2, offset: Long, viewConfiguration: E0.j1_2?): Int {
            val padding = viewConfiguration?.f() ?: 0f
            val lineIndex = layoutResult.c(j0.e_2.e(offset))
            if (!(j0.e_2.e(offset) < layoutResult.d(lineIndex) - padding) &&
                !(j0.e_2.e(offset) > layoutResult.b(lineIndex) + padding) &&
                !(j0.e_2.d(offset) < -padding) &&
                !(j0.e_2.d(offset) > layoutResult.d + padding)
            ) {
                return lineIndex
            }
            return -1
        }

        @JvmStatic
        fun getLockOpenIcon(): h_2 {
            // Built on the first call and kept in lockOpenIcon; later calls return that same
            // instance.
            lockOpenIcon?.let { return it }
            val builder = q0.f_2("Filled.LockOpen", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
            val fill = k0.n0_2(k0.y_2.b)
            val path = kotlin.jvm.internal.L()
            path.i(12f, 17f)
            path.d(1.1f, 0f, 2f, -0.9f, 2f, -2f)
            path.k(-0.9f, -2f, -2f, -2f)
            path.k(-2f, 0.9f, -2f, 2f)
            path.k(0.9f, 2f, 2f, 2f)
            path.b()
            path.i(18f, 8f)
            path.f(-1f)
            path.g(17f, 6f)
            path.d(0f, -2.76f, -2.24f, -5f, -5f, -5f)
            path.j(7f, 3.24f, 7f, 6f)
            path.f(1.9f)
            path.d(0f, -1.71f, 1.39f, -3.1f, 3.1f, -3.1f)
            path.d(1.71f, 0f, 3.1f, 1.39f, 3.1f, 3.1f)
            path.m(2f)
            path.g(6f, 8f)
            path.d(-1.1f, 0f, -2f, 0.9f, -2f, 2f)
            path.m(10f)
            path.d(0f, 1.1f, 0.9f, 2f, 2f, 2f)
            path.f(12f)
            path.d(1.1f, 0f, 2f, -0.9f, 2f, -2f)
            path.g(20f, 10f)
            path.d(0f, -1.1f, -0.9f, -2f, -2f, -2f)
            path.b()
            path.i(18f, 20f)
            path.g(6f, 20f)
            path.g(6f, 10f)
            path.f(12f)
            path.m(10f)
            path.b()
            q0.f_2.a(builder, path.a, fill)
            return builder.b().also { lockOpenIcon = it }
        }

        /**
         * Attaches one H1.a_2 to the view under tag 2131231105 on first use; later calls for the
         * same view return that instance.
         */
        @JvmStatic
        fun getViewTagState(view: View): H1.a_2 {
            var tag = view.getTag(2131231105) as H1.a_2?
            if (tag == null) {
                tag = H1.a_2()
                view.setTag(2131231105, tag)
            }
            return tag
        }

        /**
         * Returns O0.X_2.b when there is no layout or no coordinates yet; getSelectionRange
         * returns that same value when either point gives it.
         */
        @JvmStatic
        fun getOffsetForPoint(textState: G.c0_2, position: j0.g_2, granularity: Int): Long {
            val layoutResult = textState.d()
            val layout: O0.r_2? = layoutResult?.a?.b
            val coordinates = textState.c()
            if (layout != null && coordinates != null) {
                return layout.f(position.g(coordinates.K(0L)), granularity, O0.Q_2.c)
            }
            return O0.X_2.b
        }

        /**
         * Null below API 31 or when the display reports no corner there. Only positions 0–3 are
         * accepted; anything else throws.
         */
        @JvmStatic
        fun getRoundedCornerInfo(display: Display, position: Int): B1.w_2? {
            if (Build.VERSION.SDK_INT >= 31) {
                val roundedCorner = display.getRoundedCorner(position)
                if (roundedCorner != null) {
                    val cornerPosition = when (val raw = roundedCorner.position) {
                        0 -> 0
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        else -> throw IllegalArgumentException("Invalid position: $raw")
                    }
                    return B1.w_2(cornerPosition, roundedCorner.radius, roundedCorner.center)
                }
            }
            return null
        }

        /**
         * True when an annotation holds an O0.p_2 item whose range passes O0.j.b against 0..text
         * length; null annotations give false.
         */
        @JvmStatic
        fun hasLinkSpan(text: O0.i_2): Boolean {
            val end = text.b.length
            val annotations = text.a
            if (annotations != null) {
                for (index in 0 until annotations.size) {
                    val range = annotations[index] as O0.g_2<*>
                    if (range.a is O0.p_2 && O0.j.b(0, end, range.b, range.c)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Maps a single-bit type to its bit position: 1→0, 64→6, 512→9. Combined bits such as 3,
         * and anything above 512, throw.
         */
        @JvmStatic
        fun typeToIndex(type: Int): Int = when (type) {
            1 -> 0
            2 -> 1
            4 -> 2
            8 -> 3
            16 -> 4
            32 -> 5
            64 -> 6
            128 -> 7
            256 -> 8
            512 -> 9
            else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
        }

        /**
         * Requires both "prefix(" at the start and ")" at the end: "path()" matches, "path(" does
         * not.
         */
        @JvmStatic
        fun isFunctionSyntax(text: String, prefix: String): Boolean =
            text.startsWith("$prefix(") && text.endsWith(")")

        /**
         * Java categories 20–24 (dash, start, end, connector, other punctuation) and 29–30
         * (initial and final quote) count; symbols such as currency signs don't.
         */
        @JvmStatic
        fun isPunctuation(codepoint: Int): Boolean = when (Character.getType(codepoint)) {
            23, 20, 22, 30, 29, 24, 21 -> true
            else -> false
        }

        /**
         * 160 is U+00A0, the no-break space, which Character.isWhitespace rejects.
         */
        @JvmStatic
        fun isWhitespaceOrNbsp(codepoint: Int): Boolean =
            Character.isWhitespace(codepoint) || codepoint == 160

        /**
         * Whitespace including the no-break space, minus line separators (type 13), paragraph
         * separators (type 14) and '\n' (10); a tab or '\r' still counts.
         */
        @JvmStatic
        fun isSpaceChar(codepoint: Int): Boolean {
            if (isWhitespaceOrNbsp(codepoint)) {
                val charType = Character.getType(codepoint)
                if (charType != 14 && charType != 13 && codepoint != 10) {
                    return true
                }
            }
            return false
        }

        /**
         * When disabled the modifier passes through untouched. Otherwise a C.u_2 built from state,
         * beyondBoundsInfo, layoutDirection and orientation is stored and reused until one of them
         * is flagged as changed.
         */
        @JvmStatic
        fun beyondBoundsModifier(
            modifier: d0.r_2,
            state: C.v_2,
            beyondBoundsInfo: C.q_2,
            layoutDirection: a1.t_2,
            orientation: w.L,
            enabled: Boolean,
            composer: R.n_2,
            changed: Int
        ): d0.r_2 {
            if (!enabled) {
                val impl = composer as R.s_2
                impl.Z(-1890658823)
                impl.p(false)
                return modifier
            }
            val impl = composer as R.s_2
            impl.Z(-1890632411)
            // For each argument's three-bit field in changed: 0b010 counts as changed outright,
            // 0b001 and 0b011 count as unchanged, and any other value defers to impl.f or impl.g.
            // Any change rebuilds the stored C.u_2.
            val invalid = ((((changed and 0x70) xor 0x30) > 32 && impl.f(state)) || (changed and 0x30) == 32) or
                ((((changed and 0x380) xor 0x180) > 256 && impl.f(beyondBoundsInfo)) || (changed and 0x180) == 256) or
                ((((changed and 0x1c00) xor 0xc00) > 2048 && impl.g(false)) || (changed and 0xc00) == 2048) or
                ((((0xe000 and changed) xor 0x6000) > 16384 && impl.f(layoutDirection)) || (changed and 0x6000) == 16384) or
                ((((0x70000 and changed) xor 0x30000) > 131072 && impl.f(orientation)) || (changed and 0x30000) == 131072)
            var remembered = impl.N()
            if (invalid || remembered === R.m_2.b) {
                remembered = C.u_2(state, beyondBoundsInfo, layoutDirection, orientation)
                impl.j0(remembered)
            }
            val result = modifier.d(remembered as C.u_2)
            impl.p(false)
            return result
        }

        /**
         * From API 31 the consumed amount comes from G1.b_2.c; older releases call onPull and
         * report the whole deltaDistance as consumed.
         */
        @JvmStatic
        fun onPullDistance(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return G1.b_2.c(effect, deltaDistance, displacement)
            }
            effect.onPull(deltaDistance, displacement)
            return deltaDistance
        }

        @JvmStatic
        fun CalveraFavoriteContent(initState: InitState, refreshKey: Int, composer: R.n_2, changed: Int) {
            val impl = composer as R.s_2
            impl.a0(-423584891)
            // Each argument owns a three-bit field in dirty starting at bit 1: initState at bits
            // 1–3 (4 when impl.f reports a change, else 2) and refreshKey at bits 4–6 (32 or 16).
            // Bits from the caller's changed are kept by the or.
            val dirty = (if (impl.f(initState)) 4 else 2) or changed or (if (impl.d(refreshKey)) 32 else 16)
            // Mask 0x13 looks at bit 0 and the low bit of each field; 18 means both fields read
            // unchanged and bit 0 is clear, and only then, with impl.C() true, does impl.T() run
            // instead of the body.
            if ((dirty and 0x13) == 18 && impl.C()) {
                impl.T()
            } else {
                val host = impl.j(ScreenHostLocal.local) as ScreenHost
                val colors = impl.j(Palette.local) as AppColors
                val fontScale = (impl.j(TextLocals.fontScale) as Number).toFloat()
                impl.Z(798857582)
                var wordsSlot = impl.N()
                val empty = R.m_2.b
                if (wordsSlot === empty) {
                    wordsSlot = R.z_2.k(O3.B_2.a)
                    impl.j0(wordsSlot)
                }
                val words = wordsSlot as R.j0_2<List<Any?>>
                var loadingSlot = B0.j0_2.i(impl, false, 798860148)
                if (loadingSlot === empty) {
                    loadingSlot = R.z_2.k(true)
                    impl.j0(loadingSlot)
                }
                val loading = loadingSlot as R.j0_2<Boolean>
                impl.p(false)
                var scopeSlot = impl.N()
                if (scopeSlot === empty) {
                    scopeSlot = R.N_2.h(EmptyCoroutineContext, impl)
                    impl.j0(scopeSlot)
                }
                val scope = scopeSlot as CoroutineScope
                impl.Z(798864260)
                // Equals 4 only when initState's field reads changed, which forces the stores slot
                // and both tasks to be rebuilt.
                val stateDirty = dirty and 0xe
                var storesSlot = impl.N()
                if (stateDirty == 4 || storesSlot === empty) {
                    // Stores are fetched only once startup reports ReadyState; before that the
                    // slot holds null, so the favorite store and both tasks receive null.
                    storesSlot = if (initState == ReadyState) AppGraph.stores() else null
                    impl.j0(storesSlot)
                }
                val stores = storesSlot as StoreFactory?
                impl.p(false)
                impl.Z(798870243)
                val storesChanged = impl.f(stores)
                var storeSlot = impl.N()
                // The favorite store is reopened whenever the StoreFactory instance changes, not
                // only on first use.
                if (storesChanged || storeSlot === empty) {
                    val store = stores?.open("calvera_favorite")
                    impl.j0(store)
                    storeSlot = store
                }
                val favoriteStore = storeSlot as Store?
                impl.p(false)
                impl.Z(798893615)
                val loadChanged = (stateDirty == 4) or impl.h(favoriteStore) or impl.h(scope)
                var loadSlot = impl.N()
                if (loadChanged || loadSlot === empty) {
                    loadSlot = LoadRecordsTask(initState, favoriteStore, scope, loading, words, null, 0)
                    impl.j0(loadSlot)
                }
                val loadTask = loadSlot as Y3.d_2
                impl.p(false)
                R.N_2.d(impl, loadTask, initState)
                impl.Z(798899237)
                // The reload task is rebuilt when refreshKey's field reads 32, when initState
                // changed, or when the store or scope instance differs.
                val reloadChanged = ((dirty and 0x70) == 32) or (stateDirty == 4) or impl.h(favoriteStore) or impl.h(scope)
                var reloadSlot = impl.N()
                if (reloadChanged || reloadSlot === empty) {
                    reloadSlot = ReloadRecordsTask(refreshKey, initState, favoriteStore, scope, loading, words, null, 0)
                    impl.j0(reloadSlot)
                }
                val reloadTask = reloadSlot as Y3.d_2
                impl.p(false)
                R.N_2.f(refreshKey, initState, reloadTask, impl)
                v0.f_2.h(
                    v0.f_2.U(2131689790, impl),
                    Z.j.e(-86582906, RecordsTopBar(initState, host, words, colors, 0), impl),
                    Z.j.e(-1880122035, RecordsContent(initState, colors, loading, words, fontScale, host, 0), impl),
                    impl,
                    432
                )
            }
            val restartScope = impl.t()
            if (restartScope != null) {
                // The same RecordsRestart class serves both record screens; the last argument
                // picks favorites (0) or history (2).
                restartScope.d = RecordsRestart(initState, refreshKey, changed, 0)
            }
        }

        /**
         * Same structure as CalveraFavoriteContent for the "calvera_history" store, which is
         * opened straight from AppGraph.stores() when ready and reopened only when initState
         * changes. Its reload task takes no scope or loading flag.
         */
        @JvmStatic
        fun CalveraHistoryContent(initState: InitState, refreshKey: Int, composer: R.n_2, changed: Int) {
            val ready = ReadyState
            val impl = composer as R.s_2
            impl.a0(521259295)
            val dirty = (if (impl.f(initState)) 4 else 2) or changed or (if (impl.d(refreshKey)) 32 else 16)
            if ((dirty and 0x13) == 18 && impl.C()) {
                impl.T()
            } else {
                val host = impl.j(ScreenHostLocal.local) as ScreenHost
                val fontScale = (impl.j(TextLocals.fontScale) as Number).toFloat()
                impl.Z(1416747012)
                var wordsSlot = impl.N()
                val empty = R.m_2.b
                if (wordsSlot === empty) {
                    wordsSlot = R.z_2.k(O3.B_2.a)
                    impl.j0(wordsSlot)
                }
                val words = wordsSlot as R.j0_2<List<Any?>>
                var loadingSlot = B0.j0_2.i(impl, false, 1416749802)
                if (loadingSlot === empty) {
                    loadingSlot = R.z_2.k(true)
                    impl.j0(loadingSlot)
                }
                val loading = loadingSlot as R.j0_2<Boolean>
                impl.p(false)
                var scopeSlot = impl.N()
                if (scopeSlot === empty) {
                    scopeSlot = R.N_2.h(EmptyCoroutineContext, impl)
                    impl.j0(scopeSlot)
                }
                val scope = scopeSlot as CoroutineScope
                impl.Z(1416753715)
                val stateDirty = dirty and 0xe
                var storeSlot = impl.N()
                if (stateDirty == 4 || storeSlot === empty) {
                    storeSlot = if (initState == ready) AppGraph.stores().open("calvera_history") else null
                    impl.j0(storeSlot)
                }
                val historyStore = storeSlot as Store?
                impl.p(false)
                impl.Z(1416783663)
                val loadChanged = (stateDirty == 4) or impl.h(scope) or impl.h(historyStore)
                var loadSlot = impl.N()
                if (loadChanged || loadSlot === empty) {
                    val task = LoadRecordsTask(initState, scope, loading, historyStore, words, null, 2)
                    impl.j0(task)
                    loadSlot = task
                }
                val loadTask = loadSlot as Y3.d_2
                impl.p(false)
                R.N_2.d(impl, loadTask, initState)
                impl.Z(1416790615)
                val reloadChanged = (stateDirty == 4) or ((dirty and 0x70) == 32) or impl.h(historyStore)
                var reloadSlot = impl.N()
                if (reloadChanged || reloadSlot === empty) {
                    val task = ReloadHistoryTask(refreshKey, initState, historyStore, words, null, 0)
                    impl.j0(task)
                    reloadSlot = task
                }
                val reloadTask = reloadSlot as Y3.d_2
                impl.p(false)
                R.N_2.f(refreshKey, initState, reloadTask, impl)
                val companion = d0.r_2.Companion
                val fill = androidx.compose.foundation.layout.c_2.d(companion, 1f)
                val spacing = 10f
                val padded = androidx.compose.foundation.layout.a_2.h(fill, 0f, spacing, 0f, 0f, 13)
                val alignment = d0.c_2.l
                val rowPolicy = z.O_2.a(z.j.a, alignment, impl, 48)
                val rowHash = java.lang.Long.hashCode(impl.T)
                val rowLocals = impl.l()
                val rowModifier = d0.a_2.c(impl, padded)
                val factory = D0.i_2.b
                impl.c0()
                if (impl.S_3) {
                    impl.k(factory)
                } else {
                    impl.m0()
                }
                R.z_2.p(impl, D0.i_2.e, rowPolicy)
                R.z_2.p(impl, D0.i_2.d, rowLocals)
                val setHash = D0.i_2.f
                if (impl.S_3 || impl.N() != rowHash) {
                    A_2.t(rowHash, impl, rowHash, setHash)
                }
                R.z_2.p(impl, D0.i_2.c, rowModifier)
                val colors = impl.j(Palette.local) as AppColors
                // Before ReadyState and while loading, the identical O.w0_2.b element is drawn;
                // the empty and list branches need ReadyState and loading false.
                if (initState != ready) {
                    impl.Z(-1280288911)
                    O.w0_2.b(
                        androidx.compose.foundation.layout.a_2.f(androidx.compose.foundation.layout.c_2.j(companion, 20f), 8f, 0f, 2),
                        colors.accent, 2f, 0L, 0, impl, 390, 24
                    )
                    impl.p(false)
                } else if (loading.value) {
                    impl.Z(-1279966232)
                    O.w0_2.b(
                        androidx.compose.foundation.layout.a_2.f(androidx.compose.foundation.layout.c_2.j(companion, 20f), 8f, 0f, 2),
                        colors.accent, 2f, 0L, 0, impl, 390, 24
                    )
                    impl.p(false)
                } else if (words.value.isEmpty()) {
                    impl.Z(-1279635462)
                    val fontSize = M.b_2.D(14)
                    O.S0_2.b(
                        "", null, k0.y_2.b(colors.textSecondary, 0.7f, 14), fontSize, null, null, 0L, null, null, 0L,
                        0, false, 0, 0, null, impl, 3078, 0, 131058
                    )
                    impl.p(false)
                } else {
                    impl.Z(-1279368397)
                    val title = v0.f_2.U(2131689852, impl)
                    val fontSize = M.b_2.D(15)
                    val weight = S0.E_2.f
                    O.S0_2.b(
                        title, null, colors.accent, fontSize, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        impl, 199680, 0, 131026
                    )
                    z.c_2.b(impl, androidx.compose.foundation.layout.c_2.n(companion, spacing))
                    val arrangement = z.j.g(spacing)
                    impl.Z(-733994002)
                    // words is passed as the holder rather than its value, so it takes no part in
                    // this check.
                    val contentChanged = impl.h(host) or impl.f(colors) or impl.c(fontScale)
                    var contentSlot = impl.N()
                    if (contentChanged || contentSlot === empty) {
                        contentSlot = HistoryRowContent(words, host, colors, fontScale, 0)
                        impl.j0(contentSlot)
                    }
                    val content = contentSlot as (Any?) -> Unit
                    impl.p(false)
                    a.a_2.j(null, null, null, arrangement, null, null, false, content, impl, 24576)
                    impl.p(false)
                }
                impl.p(true)
            }
            val restartScope = impl.t()
            if (restartScope != null) {
                restartScope.d = RecordsRestart(initState, refreshKey, changed, 2)
            }
        }

        /**
         * Only a value of type 16 (TypedValue.TYPE_INT_DEC) is returned; any other type, or an
         * unresolved attribute, gives default.
         */
        @JvmStatic
        fun getThemeColor(context: Context, attr: Int, default: Int): Int {
            val value = M.a_2.j0(context.theme, attr)
            return if (value != null && value.type == 16) value.data else default
        }

        /**
         * Resolves a theme attribute to an interpolator: an unresolved attribute gives
         * defaultInterpolator, "cubic-bezier(...)" gives a PathInterpolator from four control
         * points, "path(...)" gives one from the path data, and any other string is loaded as an
         * interpolator resource.
         */
        @JvmStatic
        fun resolveEasingInterpolator(context: Context, attrResId: Int, defaultInterpolator: TimeInterpolator?): TimeInterpolator? {
            val value = TypedValue()
            if (!context.theme.resolveAttribute(attrResId, value, true)) {
                return defaultInterpolator
            }
            // Type 3 is TypedValue.TYPE_STRING. With resolveRefs true an @interpolator reference
            // also arrives as a string while resourceId keeps its id, which the loadInterpolator
            // branch uses.
            if (value.type != 3) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes."
                )
            }
            val themeEasing = (value.string as CharSequence?).toString()
            if (!isFunctionSyntax(themeEasing, "cubic-bezier") && !isFunctionSyntax(themeEasing, "path")) {
                return AnimationUtils.loadInterpolator(context, value.resourceId)
            }
            if (isFunctionSyntax(themeEasing, "cubic-bezier")) {
                // substring(13) drops the 13 chars of "cubic-bezier(" and the last char drops ")".
                // "cubic-bezier(0.2, 0, 0, 1)" splits into "0.2", " 0", " 0", " 1"; toFloat
                // accepts the leading spaces.
                val controlPoints = Pattern.compile(",").split(themeEasing.substring(13, themeEasing.length - 1))
                if (controlPoints.size != 4) {
                    throw IllegalArgumentException(
                        "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " +
                            controlPoints.size
                    )
                }
                val x1 = parseEasingPoint(0, controlPoints)
                val y1 = parseEasingPoint(1, controlPoints)
                val x2 = parseEasingPoint(2, controlPoints)
                val y2 = parseEasingPoint(3, controlPoints)
                return PathInterpolator(x1, y1, x2, y2)
            }
            if (!isFunctionSyntax(themeEasing, "path")) {
                throw IllegalArgumentException("Invalid motion easing type: $themeEasing")
            }
            // substring(5) drops "path(" and the closing ")".
            val pathData = themeEasing.substring(5, themeEasing.length - 1)
            val interpolatorPath = Path()
            val nodes = h0.d_2.j(pathData)
            // Parse errors are rethrown with the path data in the message so the bad theme value
            // can be found.
            try {
                t1.c_2.b(nodes, interpolatorPath)
            } catch (e: RuntimeException) {
                throw RuntimeException("Error in parsing $pathData", e)
            }
            return PathInterpolator(interpolatorPath)
        }

        @JvmStatic
        fun setSurroundingText(info: EditorInfo, text: CharSequence) {
            val sdkInt = Build.VERSION.SDK_INT
            // From API 30 the work goes to B1.j.g and nothing is written to the extras here; the
            // extras path below serves older releases.
            if (sdkInt >= 30) {
                B1.j.g(info, text)
                return
            }
            if (sdkInt >= 30) {
                B1.j.g(info, text)
                return
            }
            val initialSelStart = info.initialSelStart
            val initialSelEnd = info.initialSelEnd
            // Orders the two initial bounds so a backwards selection, with start after end, is
            // reported start-first.
            val selStart = if (initialSelStart > initialSelEnd) initialSelEnd else initialSelStart
            val selEnd = if (initialSelStart <= initialSelEnd) initialSelEnd else initialSelStart
            val length = text.length
            // A negative start or an end past the text means the bounds and the text disagree; no
            // text is sent, only a 0..0 selection.
            if (selStart < 0 || selEnd > length) {
                putSurroundingText(info, null, 0, 0)
                return
            }
            // Password inputs never expose their text.
            val inputClass = info.inputType and 0xfff
            // Under mask 0xfff these are InputType class plus variation: 129 is a text password,
            // 225 a text web password, 18 a number password.
            if (inputClass == 129 || inputClass == 225 || inputClass == 18) {
                putSurroundingText(info, null, 0, 0)
                return
            }
            // Texts of up to 2048 chars go out whole with the selection unchanged.
            if (length <= 2048) {
                putSurroundingText(info, text, selStart, selEnd)
                return
            }
            // Trim the text to 2048 chars around the selection, dropping an over-long selection.
            val selLength = selEnd - selStart
            // A selection longer than 1024 chars is left out of the reported text, so head and end
            // both collapse to beforeLength. Selecting 1000..3000 of 5000 chars sends 0..1000
            // joined to 3000..4048 and reports the selection as 1000..1000.
            val keptSelLength = if (selLength > 1024) 0 else selLength
            val textAfterSelection = text.length - selEnd
            val available = 2048 - keptSelLength
            // Up to 80% of the budget goes before the selection and the rest after it, and budget
            // one side can't use passes to the other. Caret at 3000 in 5000 chars: available 2048,
            // after = min(2000, 2048 - 1638) = 410, before = min(3000, 1638) = 1638, so chars
            // 1362..3410 are kept and the caret lands at 1638.
            var afterLength = Math.min(textAfterSelection, available - Math.min(selStart, (available * 0.8).toInt()))
            var beforeLength = Math.min(selStart, available - afterLength)
            var start = selStart - beforeLength
            // Moves the start forward one char when it would begin on the second half of a
            // surrogate pair, so the sent text never opens with half a code point.
            if (Character.isLowSurrogate(text[start])) {
                start++
                beforeLength--
            }
            // Likewise drops the last kept char when it is the first half of a pair whose second
            // half lies past the cut.
            if (Character.isHighSurrogate(text[selEnd + afterLength - 1])) {
                afterLength--
            }
            // With a kept selection of 3000..3100 in 5000 chars: available 1948, after 390, before
            // 1558, so chars 1442..3490 are sent and the selection becomes 1558..1658.
            val newSelEnd = beforeLength + keptSelLength
            val newLength = newSelEnd + afterLength
            putSurroundingText(
                info,
                if (keptSelLength != selLength) {
                    TextUtils.concat(
                        text.subSequence(start, start + beforeLength),
                        text.subSequence(selEnd, afterLength + selEnd)
                    )
                } else {
                    text.subSequence(start, newLength + start)
                },
                beforeLength,
                newSelEnd
            )
        }

        /**
         * From API 35 the flag also goes to D1.a_2.b; the EditorInfoCompat extras key is written
         * on every release.
         */
        @JvmStatic
        fun setStylusHandwritingEnabled(info: EditorInfo, enabled: Boolean) {
            if (Build.VERSION.SDK_INT >= 35) {
                D1.a_2.b(info, enabled)
            }
            if (info.extras == null) {
                info.extras = Bundle()
            }
            info.extras.putBoolean("androidx.core.view.inputmethod.EditorInfoCompat.STYLUS_HANDWRITING_ENABLED", enabled)
        }

        /**
         * Shows the image for an entity name, or "[name]" while it is absent: at 30% alpha before
         * any failure and 60% once failed is set.
         */
        @JvmStatic
        fun BracketedText(
            name: String,
            fontSize: Long,
            lineHeight: Long,
            color: Long,
            fontWeight: S0.E_2?,
            composer: R.n_2,
            changed: Int
        ) {
            val impl = composer as R.s_2
            impl.a0(-1793598287)
            // A nonzero field in changed is kept; only a zero field triggers a comparison.
            var dirty = if ((changed and 6) == 0) (if (impl.f(name)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (impl.e(fontSize)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (impl.e(lineHeight)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (impl.e(color)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (impl.f(fontWeight)) 16384 else 8192)
            }
            if ((dirty and 0x2493) == 9362 && impl.C()) {
                impl.T()
            } else {
                val context = impl.j(LocalContext) as Context
                impl.Z(-283707859)
                val nameDirty = dirty and 0xe
                var imageSlot = impl.N()
                val empty = R.m_2.b
                // image and failed are both recreated when name's field reads 4, so a new name
                // starts with no image and no failure.
                if (nameDirty == 4 || imageSlot === empty) {
                    imageSlot = R.z_2.k(null)
                    impl.j0(imageSlot)
                }
                val image = imageSlot as R.j0_2<k0.K_2?>
                impl.p(false)
                impl.Z(-283705344)
                var failedSlot = impl.N()
                if (nameDirty == 4 || failedSlot === empty) {
                    failedSlot = R.z_2.k(false)
                    impl.j0(failedSlot)
                }
                val failed = failedSlot as R.j0_2<Boolean>
                impl.p(false)
                impl.Z(-283702320)
                val loadChanged = (nameDirty == 4) or impl.h(context) or impl.f(image) or impl.f(failed)
                var loadSlot = impl.N()
                if (loadChanged || loadSlot === empty) {
                    val task = LoadEntityImageTask(name, context, image, failed, null)
                    impl.j0(task)
                    loadSlot = task
                }
                val loadTask = loadSlot as Y3.d_2
                impl.p(false)
                R.N_2.d(impl, loadTask, name)
                if (image.value != null) {
                    impl.Z(-204198881)
                    val bitmap = image.value!!
                    // The image box is a1.w_2.c(fontSize) × 1.2; 16 gives 19.2.
                    val sized = h0.d_2.g(
                        androidx.compose.foundation.layout.c_2.e(d0.r_2.Companion, a1.w_2.c(fontSize) * 1.2f),
                        F.e_2.a(2)
                    )
                    val withBackground = androidx.compose.foundation.a_2.b(sized, k0.y_2.d, k0.g0_2.a)
                    g4.d_2.c(bitmap, name, withBackground, B0.n_2.c, impl, ((dirty shl 3) and 0x70) or 0x6000)
                    impl.p(false)
                } else if (failed.value) {
                    impl.Z(-203815690)
                    O.S0_2.b(
                        "[$name]", null, k0.y_2.b(color, 0.6f, 14), fontSize, fontWeight, null, 0L, null, null, lineHeight,
                        0, false, 0, 0, null, impl, ((dirty shl 6) and 0x1c00) or ((dirty shl 3) and 0x70000),
                        (dirty shr 6) and 0xe, 130002
                    )
                    impl.p(false)
                } else {
                    impl.Z(-203522151)
                    O.S0_2.b(
                        "[$name]", null, k0.y_2.b(color, 0.3f, 14), fontSize, fontWeight, null, 0L, null, null, lineHeight,
                        0, false, 0, 0, null, impl, ((dirty shl 6) and 0x1c00) or (0x70000 and (dirty shl 3)),
                        (dirty shr 6) and 0xe, 130002
                    )
                    impl.p(false)
                }
            }
            val restartScope = impl.t()
            if (restartScope != null) {
                restartScope.d = EntityImageRestart(name, fontSize, lineHeight, color, fontWeight, changed)
            }
        }

        /**
         * Writes text and selection under the EditorInfoCompat extras keys, creating the Bundle
         * when absent. The text is copied into a SpannableStringBuilder; a null text stores null
         * under the text key while both selection ints are still written.
         */
        @JvmStatic
        fun putSurroundingText(info: EditorInfo, text: CharSequence?, selStart: Int, selEnd: Int) {
            if (info.extras == null) {
                info.extras = Bundle()
            }
            info.extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                if (text != null) SpannableStringBuilder(text) else null
            )
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd)
        }

        @JvmStatic
        fun LazyList(
            modifier: d0.r_2,
            state: A.G_2,
            contentPadding: z.K_2,
            isVertical: Boolean,
            flingBehavior: w.k,
            userScrollEnabled: Boolean,
            horizontalAlignment: d0.f_2?,
            verticalArrangement: z.h_2?,
            verticalAlignment: d0.g_2?,
            horizontalArrangement: z.f_2?,
            content: Function1<Any?, Unit>,
            composer: R.n_2,
            changed: Int,
            changed1: Int,
            defaults: Int
        ) {
            val impl = composer as R.s_2
            impl.a0(620764179)
            // Each field is compared only when the caller left it at zero; a nonzero field is kept
            // as given.
            var dirty = if ((changed and 6) == 0) (if (impl.f(modifier)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (impl.f(state)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (impl.f(contentPadding)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (impl.g(false)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (impl.g(isVertical)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (impl.f(flingBehavior)) 131072 else 65536)
            }
            if ((changed and 0x180000) == 0) {
                dirty = dirty or (if (impl.g(userScrollEnabled)) 1048576 else 524288)
            }
            // Field 7 (bits 22–24) is never passed in and is preset to 0b011 (0xc00000); an
            // omitted horizontalAlignment presets field 8 the same way, and 0x6c00000 covers both.
            var fullDirty = dirty or 0xc00000
            // Bits 0x100, 0x200, 0x400 and 0x800 of defaults mark horizontalAlignment,
            // verticalArrangement, verticalAlignment and horizontalArrangement as omitted; omitted
            // ones become null in the body.
            val alignmentDefault = defaults and 0x100
            if (alignmentDefault != 0) {
                fullDirty = dirty or 0x6c00000
            } else if ((changed and 0x6000000) == 0) {
                fullDirty = fullDirty or (if (impl.f(horizontalAlignment)) 67108864 else 33554432)
            }
            val arrangementDefault = defaults and 0x200
            var actualVerticalArrangement: z.h_2? = verticalArrangement
            if (arrangementDefault != 0) {
                fullDirty = fullDirty or 0x30000000
            } else if ((changed and 0x30000000) == 0) {
                fullDirty = fullDirty or (if (impl.f(verticalArrangement)) 536870912 else 268435456)
            }
            val verticalAlignmentDefault = defaults and 0x400
            var dirty1 = if (verticalAlignmentDefault != 0) {
                changed1 or 6
            } else if ((changed1 and 6) == 0) {
                changed1 or (if (impl.f(verticalAlignment)) 4 else 2)
            } else {
                changed1
            }
            val horizontalArrangementDefault = defaults and 0x800
            if (horizontalArrangementDefault != 0) {
                dirty1 = dirty1 or 0x30
            } else if ((changed1 and 0x30) == 0) {
                dirty1 = dirty1 or (if (impl.f(horizontalArrangement)) 32 else 16)
            }
            val contentDirty = if ((changed1 and 0x180) == 0) dirty1 or (if (impl.h(content)) 256 else 128) else dirty1
            val actualHorizontalArrangement: z.f_2?
            val actualHorizontalAlignment: d0.f_2?
            val actualVerticalAlignment: d0.g_2?
            if ((fullDirty and 0x12492493) == 306783378 && (contentDirty and 0x93) == 146 && impl.C()) {
                impl.T()
                actualHorizontalArrangement = horizontalArrangement
                actualHorizontalAlignment = horizontalAlignment
                actualVerticalAlignment = verticalAlignment
            } else {
                actualHorizontalAlignment = if (alignmentDefault != 0) null else horizontalAlignment
                if (arrangementDefault != 0) {
                    actualVerticalArrangement = null
                }
                actualVerticalAlignment = if (verticalAlignmentDefault != 0) null else verticalAlignment
                actualHorizontalArrangement = if (horizontalArrangementDefault != 0) null else horizontalArrangement
                // Shifts state's field from bits 4–6 down to bits 1–3 so the checks below can use
                // the first-field masks 0xe, 6 and 4.
                val stateDirty = (fullDirty shr 3) and 0xe
                val providerDirty = stateDirty or ((contentDirty shr 3) and 0x70)
                val latestContent = R.z_2.n(content, impl)
                val providerChanged = (((providerDirty and 0xe) xor 6) > 4 && impl.f(state)) || (providerDirty and 6) == 4
                var providerSlot = impl.N()
                val empty = R.m_2.b
                if (providerChanged || providerSlot === empty) {
                    val intervals = A.d_2()
                    // Both interval holders start at Int.MAX_VALUE.
                    intervals.a = R.r0_2(Int.MAX_VALUE)
                    intervals.b = R.r0_2(Int.MAX_VALUE)
                    val policy = R.l0_2.c
                    val contentState = R.I_2(A.o_2(latestContent, 0), policy)
                    val itemProviderState = R.I_2(A.p_2(contentState, state, intervals, 0), policy)
                    // The slot holds a property reference to itemProviderState.value, so each read
                    // returns that state's current value.
                    providerSlot = itemProviderState::value
                    impl.j0(providerSlot)
                }
                val itemProvider = providerSlot as KProperty0<*>
                val semanticsDirty = stateDirty or ((fullDirty shr 9) and 0x70)
                val semanticsStateChanged = (((semanticsDirty and 0xe) xor 6) > 4 && impl.f(state)) || (semanticsDirty and 6) == 4
                val semanticsChanged = ((((semanticsDirty and 0x70) xor 0x30) > 32 && impl.g(isVertical)) ||
                    (semanticsDirty and 0x30) == 32) or semanticsStateChanged
                var semanticsSlot = impl.N()
                if (semanticsChanged || semanticsSlot === empty) {
                    semanticsSlot = A.e_2(state, isVertical)
                    impl.j0(semanticsSlot)
                }
                val semanticState = semanticsSlot as C.V_2
                // The scope is wrapped in an R.C_2 holder and created only when the slot is empty;
                // input changes never rebuild it.
                var scopeSlot = impl.N()
                if (scopeSlot === empty) {
                    val scope = R.N_2.h(EmptyCoroutineContext, impl)
                    val holder = R.C_2(scope)
                    impl.j0(holder)
                    scopeSlot = holder
                }
                val coroutineScope = (scopeSlot as R.C_2).a
                val graphicsContext = impl.j(E0.C0_2.g) as k0.H_2
                val scrollCaptureInactive = !(impl.j(E0.C0_2.v) as Boolean)
                val shiftedDirty = fullDirty shr 6
                val shiftedContentDirty = contentDirty shl 21
                val reverseDirty = fullDirty and 0x1c00
                // Repacks fields for the checks below: fields 1–4 stay, horizontalAlignment moves
                // from field 8 to 6, verticalAlignment and horizontalArrangement come from the
                // second word into fields 7 and 8, and verticalArrangement stays in field 9.
                val measureDirty = (fullDirty and 0xfff0) or (shiftedDirty and 0x70000) or (shiftedDirty and 0x380000) or
                    (shiftedContentDirty and 0x1c00000) or (shiftedContentDirty and 0xe000000) or (fullDirty and 0x70000000)
                val baseChanged = ((((measureDirty and 0x70) xor 0x30) > 32 && impl.f(state)) || (measureDirty and 0x30) == 32) or
                    ((((measureDirty and 0x380) xor 0x180) > 256 && impl.f(contentPadding)) || (measureDirty and 0x180) == 256) or
                    ((((measureDirty and 0x1c00) xor 0xc00) > 2048 && impl.g(false)) || (measureDirty and 0xc00) == 2048) or
                    ((((0xe000 and measureDirty) xor 0x6000) > 16384 && impl.g(isVertical)) || (measureDirty and 0x6000) == 16384)
                val measureChanged = ((((measureDirty and 0x380000) xor 0x180000) > 1048576 && impl.f(actualHorizontalAlignment)) ||
                    (measureDirty and 0x180000) == 1048576) or baseChanged or
                    ((((measureDirty and 0x1c00000) xor 0xc00000) > 8388608 && impl.f(actualVerticalAlignment)) ||
                        (measureDirty and 0xc00000) == 8388608) or
                    ((((measureDirty and 0xe000000) xor 0x6000000) > 67108864 && impl.f(actualHorizontalArrangement)) ||
                        (measureDirty and 0x6000000) == 67108864) or
                    ((((measureDirty and 0x70000000) xor 0x30000000) > 536870912 && impl.f(actualVerticalArrangement)) ||
                        (measureDirty and 0x30000000) == 536870912) or
                    // graphicsContext and scrollCaptureInactive have no dirty field and are always
                    // compared directly.
                    impl.f(graphicsContext) or impl.g(scrollCaptureInactive)
                var measureSlot = impl.N()
                if (measureChanged || measureSlot === empty) {
                    measureSlot = A.t_2(
                        state, isVertical, contentPadding, itemProvider, actualVerticalArrangement, actualHorizontalArrangement,
                        scrollCaptureInactive, coroutineScope, graphicsContext, actualHorizontalAlignment, actualVerticalAlignment
                    )
                    impl.j0(measureSlot)
                }
                val measurePolicy = measureSlot as Y3.d_2
                val orientation = if (isVertical) w.L.Vertical else w.L.Horizontal
                val semanticsModifier = androidx.compose.foundation.lazy.layout.c_2.a(
                    modifier.d(state.l).d(state.m), itemProvider, semanticState, orientation, userScrollEnabled
                )
                // Brings field 7, the unpassed constant, down to bits 4–6 to pair with impl.d(0);
                // state's field sits at bits 1–3.
                val beyondDirty = stateDirty or ((fullDirty shr 18) and 0x70)
                val beyondChanged = ((((beyondDirty and 0xe) xor 6) > 4 && impl.f(state)) || (beyondDirty and 6) == 4) or
                    (((beyondDirty and 0x70) xor 0x30) > 32 && impl.d(0))
                var beyondSlot = impl.N()
                if (beyondChanged || beyondSlot === empty) {
                    beyondSlot = A.g_2(state)
                    impl.j0(beyondSlot)
                }
                a4.a_2.h(
                    itemProvider,
                    h0.d_2.u(
                        beyondBoundsModifier(
                            semanticsModifier, beyondSlot as A.g_2, state.o, impl.j(E0.C0_2.n) as a1.t_2, orientation,
                            userScrollEnabled, impl, (fullDirty and 0x380000) or (0x200 or reverseDirty)
                        ).d(state.n.i),
                        state, orientation, userScrollEnabled, flingBehavior, state.g, impl
                    ),
                    state.p,
                    measurePolicy,
                    impl,
                    0
                )
            }
            val restartScope = impl.t()
            if (restartScope != null) {
                restartScope.d = A.q_2(
                    modifier, state, contentPadding, isVertical, flingBehavior, userScrollEnabled, actualHorizontalAlignment,
                    actualVerticalArrangement, actualVerticalAlignment, actualHorizontalArrangement, content, changed, changed1,
                    defaults
                )
            }
        }

        @JvmStatic
        fun ChoiceButtons(
            firstChecked: Boolean,
            secondChecked: Boolean,
            thirdChecked: Boolean,
            fourthChecked: Boolean,
            showFirstPair: Boolean,
            onFirst: Y3.a_2,
            onSecond: Y3.a_2,
            onThird: Y3.a_2,
            onFourth: Y3.a_2,
            modifier: d0.r_2,
            composer: R.n_2,
            changed: Int
        ) {
            val impl = composer as R.s_2
            impl.a0(-1193141978)
            val dirty = changed or (if (impl.g(firstChecked)) 4 else 2) or (if (impl.g(secondChecked)) 32 else 16) or
                (if (impl.g(thirdChecked)) 256 else 128) or (if (impl.g(fourthChecked)) 2048 else 1024) or
                (if (impl.g(showFirstPair)) 16384 else 8192) or (if (impl.h(onFirst)) 131072 else 65536) or
                (if (impl.h(onSecond)) 1048576 else 524288) or (if (impl.h(onThird)) 8388608 else 4194304) or
                (if (impl.h(onFourth)) 67108864 else 33554432) or 0x30000000
            val actualModifier: d0.r_2
            if ((0x12492493 and dirty) == 306783378 && impl.C()) {
                impl.T()
                actualModifier = modifier
            } else {
                actualModifier = modifier
                val companion = d0.r_2.Companion
                val colors = impl.j(Palette.local) as AppColors
                // The first pair shows only when showFirstPair holds and one of them is checked;
                // otherwise the third and fourth buttons show.
                val useFirstPair = showFirstPair && (firstChecked || secondChecked)
                val fill = androidx.compose.foundation.layout.c_2.b
                val boxChain = actualModifier.d(fill)
                val boxPolicy = z.o_2.e(d0.c_2.i, false)
                val boxHash = java.lang.Long.hashCode(impl.T)
                val boxLocals = impl.l()
                val boxModifier = d0.a_2.c(impl, boxChain)
                val factory = D0.i_2.b
                impl.c0()
                if (impl.S_3) {
                    impl.k(factory)
                } else {
                    impl.m0()
                }
                val setPolicy = D0.i_2.e
                R.z_2.p(impl, setPolicy, boxPolicy)
                val setLocals = D0.i_2.d
                R.z_2.p(impl, setLocals, boxLocals)
                val setHash = D0.i_2.f
                if (impl.S_3 || impl.N() != boxHash) {
                    A_2.t(boxHash, impl, boxHash, setHash)
                }
                val setModifier = D0.i_2.c
                R.z_2.p(impl, setModifier, boxModifier)
                val outerPadding = androidx.compose.foundation.layout.a_2.e(companion, 40f, 20f)
                val barColor = k0.y_2.b(colors.toolbar, 0.95f, 14)
                // Radius 22 is shared by the background and the outline so their corners match.
                val radius = 22f
                val barModifier = androidx.compose.foundation.layout.a_2.e(
                    g4.f_2.f(
                        androidx.compose.foundation.a_2.b(outerPadding, barColor, F.e_2.a(radius)),
                        1f, colors.outline, F.e_2.a(radius)
                    ),
                    24f, 8f
                )
                val alignment = d0.c_2.l
                val rowPolicy = z.O_2.a(z.j.a, alignment, impl, 48)
                val rowHash = java.lang.Long.hashCode(impl.T)
                val rowLocals = impl.l()
                val rowModifier = d0.a_2.c(impl, barModifier)
                impl.c0()
                if (impl.S_3) {
                    impl.k(factory)
                } else {
                    impl.m0()
                }
                R.z_2.p(impl, setPolicy, rowPolicy)
                R.z_2.p(impl, setLocals, rowLocals)
                if (impl.S_3 || impl.N() != rowHash) {
                    A_2.t(rowHash, impl, rowHash, setHash)
                }
                R.z_2.p(impl, setModifier, rowModifier)
                if (useFirstPair) {
                    impl.Z(2063788035)
                    val buttonSize = 44f
                    O.y0_2.f(
                        onFirst, androidx.compose.foundation.layout.c_2.j(companion, buttonSize), firstChecked, null,
                        Z.j.e(1288005764, ChoiceButtonLabel(firstChecked, colors, 0), impl), impl,
                        ((dirty shr 15) and 0xe) or 0x30030 or ((dirty shl 6) and 0x380), 24
                    )
                    z.c_2.b(impl, androidx.compose.foundation.layout.c_2.n(companion, 10f))
                    O.y0_2.f(
                        onSecond, androidx.compose.foundation.layout.c_2.j(companion, buttonSize), secondChecked, null,
                        Z.j.e(1968909933, ChoiceButtonLabel(secondChecked, colors, 1), impl), impl,
                        ((dirty shr 18) and 0xe) or 0x30030 or ((dirty shl 3) and 0x380), 24
                    )
                    impl.p(false)
                } else {
                    impl.Z(2064932741)
                    val buttonSize = 44f
                    O.y0_2.f(
                        onThird, androidx.compose.foundation.layout.c_2.j(companion, buttonSize), thirdChecked, null,
                        Z.j.e(-1151797541, ChoiceButtonLabel(thirdChecked, colors, 2), impl), impl,
                        ((dirty shr 21) and 0xe) or 0x30030 or (dirty and 0x380), 24
                    )
                    z.c_2.b(impl, androidx.compose.foundation.layout.c_2.n(companion, 10f))
                    O.y0_2.f(
                        onFourth, androidx.compose.foundation.layout.c_2.j(companion, buttonSize), fourthChecked, null,
                        Z.j.e(524886788, ChoiceButtonLabel(fourthChecked, colors, 3), impl), impl,
                        ((dirty shr 24) and 0xe) or 0x30030 or ((dirty shr 3) and 0x380), 24
                    )
                    impl.p(false)
                }
                impl.p(true)
                impl.p(true)
            }
            val restartScope = impl.t()
            if (restartScope != null) {
                restartScope.d = ChoiceButtonsRestart(
                    firstChecked, secondChecked, thirdChecked, fourthChecked, showFirstPair, onFirst, onSecond, onThird,
                    onFourth, actualModifier, changed, 0
                )
            }
        }

        /**
         * Lays content out with the fixed K.I_2.a policy; only modifier is compared for skipping.
         */
        @JvmStatic
        fun SimpleLayout(modifier: d0.r_2, content: Z.d_2, composer: R.n_2, changed: Int) {
            val impl = composer as R.s_2
            impl.a0(-2105228848)
            if ((((if (impl.f(modifier)) 4 else 2) or changed) and 0x13) == 18 && impl.C()) {
                impl.T()
            } else {
                val layoutHash = java.lang.Long.hashCode(impl.T)
                val layoutLocals = impl.l()
                val layoutModifier = d0.a_2.c(impl, modifier)
                val factory = D0.i_2.b
                impl.c0()
                if (impl.S_3) {
                    impl.k(factory)
                } else {
                    impl.m0()
                }
                R.z_2.p(impl, D0.i_2.e, K.I_2.a)
                R.z_2.p(impl, D0.i_2.d, layoutLocals)
                val setHash = D0.i_2.f
                if (impl.S_3 || impl.N() != layoutHash) {
                    A_2.t(layoutHash, impl, layoutHash, setHash)
                }
                R.z_2.p(impl, D0.i_2.c, layoutModifier)
                content.invoke(impl, 6)
                impl.p(true)
            }
            val restartScope = impl.t()
            if (restartScope != null) {
                restartScope.d = K.J_2(modifier, content, changed)
            }
        }

        /**
         * Handles count as crossed when layout.a() returns 1; each bound then reads the opposite
         * half of its adjusted range.
         */
        @JvmStatic
        fun createSelectionState(layout: K.L, adjustment: K.k): K.p_2 {
            val info = layout.c
            val handlesCrossed = layout.a() == 1
            return K.p_2(
                getSelectionOffset(info, handlesCrossed, true, adjustment),
                getSelectionOffset(info, handlesCrossed, false, adjustment),
                handlesCrossed
            )
        }

        @JvmStatic
        fun getSelectionRange(textState: G.c0_2, startPoint: j0.g_2, endPoint: j0.g_2, granularity: Int): Long {
            val start = getOffsetForPoint(textState, startPoint, granularity)
            if (O0.X_2.b(start)) {
                return O0.X_2.b
            }
            val end = getOffsetForPoint(textState, endPoint, granularity)
            if (O0.X_2.b(end)) {
                return O0.X_2.b
            }
            // The range start comes from the high 32 bits of start's packed value and the end from
            // the low 32 bits of end's.
            val startOffset = (start shr 32).toInt()
            val endOffset = (end and 0xffffffffL).toInt()
            return O0.K_2.b(Math.min(startOffset, endOffset), Math.max(startOffset, endOffset))
        }

        /**
         * Hands the chosen dictionary to onSwitch or, when either side is "MoeMiniLansano", opens a
         * bundled web page instead when one exists.
         */
        @JvmStatic
        fun switchDictionary(context: Context, dictionary: Dictionary, word: String, onSwitch: (Dictionary?) -> Unit) {
            var target: Dictionary? = dictionary
            var query = word
            val currentCode = Settings.session().app().dictionaryCode
            val code = dictionary.code
            // Switching to the dictionary already in use calls onSwitch at once, with no page
            // lookup.
            if (currentCode == code) {
                onSwitch.invoke(dictionary)
                return
            }
            val crossApp = Settings.session().app().appId == "MoeMiniLansano" || code == "MoeMiniLansano"
            // With edition 1 a request for "LansanoZhsPro" is redirected to "LansanoZhsStandard"; if
            // that lookup returns null, nothing is called at all.
            if (code == "LansanoZhsPro" && Settings.session().app().edition == 1) {
                target = Dictionaries.get().find("LansanoZhsStandard")
            }
            if (target != null) {
                if (!crossApp) {
                    onSwitch.invoke(target)
                    return
                }
                // Prefer the page written for this app, then the generic one.
                val pagePath = "publish/" + AppGraph.session().app().appId + "-to-" + code + ".html"
                try {
                    // When f4.o_2.P0(word, "more") holds, the page gets an empty word parameter.
                    val pageWord = if (f4.o_2.P0(word, "more")) "" else query
                    // The asset is opened only to prove it exists and is closed by use. Once it
                    // opens the method returns, even when context is not a CalveraMainActivity and
                    // no navigation happens.
                    context.assets.open("web/$pagePath").use {
                        val activity = context as? CalveraMainActivity
                        activity?.navigate(Route.webPage("$pagePath?os=android&word=$pageWord"))
                    }
                    return
                } catch (e: Exception) {
                }
                val fallbackPath = "publish/to-$code.html"
                try {
                    if (f4.o_2.P0(word, "more")) {
                        query = ""
                    }
                    context.assets.open("web/$fallbackPath").use {
                        val activity = context as? CalveraMainActivity
                        activity?.navigate(Route.webPage("$fallbackPath?os=android&word=$query"))
                    }
                    return
                } catch (e: Exception) {
                }
                // With neither page present onSwitch gets the dictionary passed in, not target.
                onSwitch.invoke(dictionary)
            }
        }

        @JvmStatic
        fun isWordBoundary(layout: O0.U_2, offset: Int): Boolean {
            val line = layout.e(offset)
            return if (offset == layout.h(line) || offset == layout.d(line, false)) {
                layout.i(offset) != layout.a(offset)
            } else {
                layout.a(offset) != layout.a(offset - 1)
            }
        }

        @JvmStatic
        fun adjustSelectionBound(layout: K.L, info: K.n_2, previousSelection: K.o_2): K.o_2 {
            val rawStartOffset = info.c
            val rawEndOffset = info.b
            val isStartHandle = layout.a
            val offset = if (isStartHandle) rawEndOffset else rawStartOffset
            val textLayout = info.e as O0.U_2
            val previousOffset = info.d
            val mode = N3.i_2.NONE
            val currentLine = M.b_2.G(mode, K.u_2(offset, info))
            val otherOffset = if (isStartHandle) rawStartOffset else rawEndOffset
            val snapped = M.b_2.G(mode, K.t_2(info, offset, otherOffset, layout, currentLine))
            // Unless previousSelection.c is 1L, the snapped bound is used directly.
            if (1L != previousSelection.c) {
                return snapped.value as K.o_2
            }
            // An unchanged offset keeps the previous selection object as is.
            if (offset == previousOffset) {
                return previousSelection
            }
            val previousLine = textLayout.e(previousOffset)
            // Moving to another line also takes the snapped bound.
            if ((currentLine.value as Number).toInt() != previousLine) {
                return snapped.value as K.o_2
            }
            val previousHandleOffset = previousSelection.b
            val wordRange = textLayout.k(previousHandleOffset)
            // With previousOffset -1, or a move in the direction set by the handle and the range
            // orientation, the raw offset is used unless the previous handle sat on an edge of its
            // word range, which takes the snapped bound; any other move keeps the raw offset.
            if (previousOffset == -1 ||
                offset != previousOffset &&
                (if ((rawEndOffset >= rawStartOffset && rawEndOffset > rawStartOffset) xor isStartHandle) offset < previousOffset else offset > previousOffset)
            ) {
                if (previousHandleOffset != (wordRange shr 32).toInt() && previousHandleOffset != (0xffffffffL and wordRange).toInt()) {
                    return info.b(offset)
                }
                return snapped.value as K.o_2
            }
            return info.b(offset)
        }

        /**
         * Picks the high 32 bits of the adjusted range when exactly one of handlesCrossed and
         * isStart is set, else the low 32 bits: a start handle with no crossing takes the high
         * half.
         */
        @JvmStatic
        fun getSelectionOffset(info: K.n_2, handlesCrossed: Boolean, isStart: Boolean, adjustment: K.k): K.o_2 {
            val range = adjustment.a(if (isStart) info.b else info.c, info)
            val offset = if (handlesCrossed xor isStart) range shr 32 else 0xffffffffL and range
            return info.b(offset.toInt())
        }

        /**
         * Builds a bound at offset with the direction the text layout gives there, keeping
         * anchor.c.
         */
        @JvmStatic
        fun createSelectionAt(anchor: K.o_2, info: K.n_2, offset: Int): K.o_2 {
            val direction = (info.e as O0.U_2).a(offset)
            return K.o_2(direction, offset, anchor.c)
        }
    }
}
