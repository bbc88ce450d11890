/*
 * Renders one home-screen card as a function of a composer and an int, choosing among three
 * layouts by kind. The owner's type depends on which constructor is used: the HomeNavigator2 form
 * takes kind from the caller, and the NavigationListener form fixes kind at 2. Each draw method
 * reads shared state holders in a fixed priority: the filter first, then the loading flag, then
 * the loaded entry, and falls back to text when no entry exists. The click action handed to the
 * entry view is cached through the composer and rebuilt only when owner changes or nothing is
 * cached. The current request id is passed along with the entry.
 */
package app.home

import O.S0_2
import R.j0_2
import R.z_2
import app.calvera.model.EntryEntity
import com.umeng.analytics.pro.A_2
import app.lansano.ui.HomeNavigator2
import filter.CollectionFilter
import filter.CollectionFilterAll
import app.calvera.ui.NavigationListener
import java.util.UUID
import app.voice.SpeechTask
import app.calvera.theme.ThemeColors

/**
 * Holds owner as Any so one class serves both owner types; each draw method casts it back, to
 * HomeNavigator2 for kinds 0 and 1 and to NavigationListener for kind 2.
 */
class DailyCardContent private constructor(
    private val uiState: CollectionFilter,
    private val alpha: Float,
    private val colors: ThemeColors,
    private val owner: Any,
    private val isLoading: j0_2<Boolean>,
    private val dataState: j0_2<EntryEntity?>,
    private val requestId: j0_2<UUID>,
    private val kind: Int) : (R.n_2, Int) -> Any
{
    // The cast to Any only widens owner's type so the private constructor can be called.
    constructor(uiState: CollectionFilter,
                alpha: Float,
                colors: ThemeColors,
                owner: HomeNavigator2,
                isLoading: j0_2<Boolean>,
                dataState: j0_2<EntryEntity?>,
                requestId: j0_2<UUID>,
                kind: Int) :
            this(uiState, alpha, colors, owner as Any, isLoading, dataState, requestId, kind)

    // Kind is fixed at 2, the only kind whose draw method casts owner to NavigationListener.
    constructor(uiState: CollectionFilter,
                           alpha: Float,
                           navigator: NavigationListener,
                           colors: ThemeColors,
                           isLoading: j0_2<Boolean>,
                           dataState: j0_2<EntryEntity?>,
                           requestId: j0_2<UUID>) :
            this(uiState, alpha, colors, navigator, isLoading, dataState, requestId, kind = 2)

    override fun invoke(composer: R.n_2, revision: Int): Any
    {
        // Draws unless the low two bits of revision equal 2 and C() returns true; for example,
        // revision 6 gives 6 and 3 = 2, so C() decides, while revision 1 always draws.
        if ((revision and 3) != 2 || !(composer as R.s_2).C()) {
            val modifier = androidx.compose.foundation.layout.c_2.b(
                androidx.compose.foundation.layout.c_2.d(d0.r_2.Companion, 1.0f), 120f)
            val measurePolicy = z.s_2.a(z.j.d, d0.c_2.n, composer, 54)
            val compositeKeyHash = z_2.i(composer)
            val composerImpl = composer as R.s_2
            val localMap = composerImpl.l()
            val materialized = d0.a_2.c(composer, modifier)
            // Emits the layout node that hosts the card content
            val factory = D0.i_2.b
            composerImpl.c0()
            // The S_3 flag chooses between k(factory) and m0(), and the same flag also forces the
            // hash write below.
            if (composerImpl.S_3) {
                composerImpl.k(factory)
            } else {
                composerImpl.m0()
            }
            z_2.p(composer, D0.i_2.e, measurePolicy)
            z_2.p(composer, D0.i_2.d, localMap)
            val setCompositeKeyHash = D0.i_2.f
            // The hash is written when S_3 is set or when N() returns a value other than the
            // computed hash, so a matching hash is not written again.
            if (composerImpl.S_3 || composerImpl.N() != compositeKeyHash) {
                A_2.t(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            z_2.p(composer, D0.i_2.c, materialized)
            // Any kind other than 0 or 1 takes the third layout, which is where the
            // NavigationListener constructor's kind 2 lands.
            when (kind) {
                0 -> drawKindZero(composerImpl)
                1 -> drawKindOne(composerImpl)
                else -> drawKindTwo(composerImpl)
            }
            // Each branch below pairs every Z call with its own p(false), leaving this p(true) to
            // follow the c0() call above.
            composerImpl.p(true)
        } else {
            (composer as R.s_2).T()
        }
        return Unit
    }

    // Cases are tested in order, so a Some filter wins over the loading flag: with a Some filter
    // and isLoading true, the text branch still draws.
    private fun drawKindZero(composer: R.s_2) {
        when {
            uiState is CollectionFilter.Some -> {
                composer.Z(-940687661)
                val text = v0.f_2.U(2131689535, composer)
                val fontSize = M.b_2.D(16)
                M.b_2.l(fontSize)
                // The mask 0xff00000000L keeps only bits 32 to 39 of fontSize; the fallback branch
                // writes the mask on the other side of and, which gives the same value.
                S0_2.b(text,
                    null,
                    colors.primary,
                    B0.j0_2.g(alpha, fontSize, 0xff00000000L and fontSize),
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131058)
                composer.p(false)
            }
            // Covers every filter other than Some and CollectionFilterAll, making the same M.a_2.j
            // call as the loading case.
            uiState != CollectionFilterAll -> {
                composer.Z(-940385101)
                M.a_2.j(0, composer)
                composer.p(false)
            }
            // Reached only with CollectionFilterAll, so the loading flag is consulted for that
            // filter alone.
            isLoading.value -> {
                composer.Z(-940262930)
                M.a_2.j(0, composer)
                composer.p(false)
            }
            else -> {
                // The entry is read once, so the null check and the call below see the same value.
                val entry = dataState.value
                if (entry != null) {
                    composer.Z(-940117943)
                    composer.Z(-1831434825)
                    // Reuses the remembered action unless the owner changed
                    val changed = composer.h(owner)
                    var action = composer.N()
                    if (changed || action === R.m_2.b) {
                        // Passes 0, the same number as this layout's kind.
                        action = DailyEntryAction(owner as HomeNavigator2, dataState, 0)
                        composer.j0(action)
                    }
                    composer.p(false)
                    // The current requestId value is read here and passed alongside the entry.
                    M.a_2.e(entry, alpha, action as () -> Unit, requestId.value, composer, 0)
                    composer.p(false)
                } else {
                    // An unfiltered, finished load with no entry shows the same text as the Some
                    // case.
                    composer.Z(-939677092)
                    val text = v0.f_2.U(2131689535, composer)
                    val fontSize = M.b_2.D(16)
                    M.b_2.l(fontSize)
                    S0_2.b(text,
                        null,
                        colors.primary,
                        B0.j0_2.g(alpha, fontSize, fontSize and 0xff00000000L),
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131058)
                    composer.p(false)
                }
            }
        }
    }

    // Mirrors drawKindZero case for case, swapping the M.a_2 calls for M.b_2 calls and passing 1
    // to DailyEntryAction.
    private fun drawKindOne(composer: R.s_2) {
        when {
            uiState is CollectionFilter.Some -> {
                composer.Z(1761575819)
                val text = v0.f_2.U(2131689535, composer)
                val fontSize = M.b_2.D(16)
                M.b_2.l(fontSize)
                S0_2.b(text,
                    null,
                    colors.primary,
                    B0.j0_2.g(alpha, fontSize, 0xff00000000L and fontSize),
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131058)
                composer.p(false)
            }
            uiState != CollectionFilterAll -> {
                composer.Z(1761878379)
                M.b_2.d(0, composer)
                composer.p(false)
            }
            isLoading.value -> {
                composer.Z(1762000550)
                M.b_2.d(0, composer)
                composer.p(false)
            }
            else -> {
                val entryEntity = dataState.value
                if (entryEntity != null) {
                    composer.Z(1762146591)
                    composer.Z(749587008)
                    // Reuses the remembered action unless the owner changed
                    val changed = composer.h(owner)
                    var action = composer.N()
                    if (changed || action === R.m_2.b) {
                        action = DailyEntryAction(owner as HomeNavigator2, dataState, 1)
                        composer.j0(action)
                    }
                    composer.p(false)
                    M.b_2.a(entryEntity, alpha, action as () -> Unit, requestId.value, composer, 0)
                    composer.p(false)
                } else {
                    composer.Z(1762589364)
                    val text = v0.f_2.U(2131689535, composer)
                    val fontSize = M.b_2.D(16)
                    M.b_2.l(fontSize)
                    S0_2.b(text,
                        null,
                        colors.primary,
                        B0.j0_2.g(alpha, fontSize, fontSize and 0xff00000000L),
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131058)
                    composer.p(false)
                }
            }
        }
    }

    // There is no Some case here, so a Some filter falls into the first case and gets the v0.f_2.n
    // call instead of text.
    private fun drawKindTwo(composer: R.s_2) {
        when {
            uiState != CollectionFilterAll -> {
                composer.Z(1774661147)
                v0.f_2.n(0, composer)
                composer.p(false)
            }
            isLoading.value -> {
                composer.Z(1774786201)
                v0.f_2.n(0, composer)
                composer.p(false)
            }
            else -> {
                val value = dataState.value
                if (value != null) {
                    composer.Z(1774934412)
                    composer.Z(1442736303)
                    // Reuses the remembered action unless the owner changed
                    val changed = composer.h(owner)
                    var action = composer.N()
                    if (changed || action === R.m_2.b) {
                        // Builds a SpeechTask with 3 rather than a DailyEntryAction, and casts
                        // owner to NavigationListener.
                        action = SpeechTask(3, owner as NavigationListener, dataState)
                        composer.j0(action)
                    }
                    composer.p(false)
                    v0.f_2.j(value, alpha, action as () -> Unit, requestId.value, composer, 0)
                    composer.p(false)
                } else {
                    composer.Z(1775383447)
                    // Uses an id one above the text id of the other layouts, so this fallback
                    // shows different text.
                    val text = v0.f_2.U(2131689536, composer)
                    val fontSize = M.b_2.D(16)
                    M.b_2.l(fontSize)
                    S0_2.b(text,
                        null,
                        colors.primary,
                        B0.j0_2.g(alpha, fontSize, 0xff00000000L and fontSize),
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131058)
                    composer.p(false)
                }
            }
        }
    }
}
