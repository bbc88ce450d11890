package app.lansano.ui

import android.content.Intent
import android.content.res.Configuration
import app.calvera.AppConfig
import app.calvera.state.LoadState
import app.calvera.theme.ThemeColors
import app.calvera.theme.ThemeLocals
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * Content of the first item of the home list. On wide screens the header is lower
 * and the content width is limited.
 */
class HomeContentLambda(
    val isWideScreen: Boolean,
    val configuration: Configuration,
    val homeFragment: HomeFragment,
    val currentTab: LoadState,
    val drawerIsOpen: R.j0_2,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the header box and a column that holds the optional back row, the hint, the search
     * area and the counts. The header height depends on screen height.
     */
    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        val composer = p1 as R.n_2
        val changed = (p2 as Number).toInt()
        // Same mask test as in the other lambdas: changed = 16 with C() true skips everything
        // below.
        if ((changed and 0x11) == 16 && (composer as R.s_2).C()) {
            composer.T()
        } else {
            val modifier = d0.r_2.Companion
            val fullWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
            // The header height is a share of the screen height. For example, 800 dp gives 400 on
            // wide screens and 480 otherwise.
            val headerModifier = androidx.compose.foundation.layout.c_2.e(
                fullWidth,
                configuration.screenHeightDp * (if (isWideScreen) 0.5f else 0.6f),
            )
            val boxPolicy = z.o_2.e(d0.c_2.b, false)
            val boxKeyHash = R.z_2.i(composer)
            val composerImpl = composer as R.s_2
            val boxLocals = composerImpl.l()
            val boxContent = d0.a_2.c(composer, headerModifier)
            val nodeFactory = D0.i_2.b
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(nodeFactory)
            } else {
                composerImpl.m0()
            }
            val setMeasurePolicy = D0.i_2.e
            R.z_2.p(composer, setMeasurePolicy, boxPolicy)
            val setLocals = D0.i_2.d
            R.z_2.p(composer, setLocals, boxLocals)
            val setKeyHash = D0.i_2.f
            if (composerImpl.S_3 || composerImpl.N() != boxKeyHash) {
                com.umeng.analytics.pro.A_2.t(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
            }
            val setModifier = D0.i_2.c
            R.z_2.p(composer, setModifier, boxContent)

            val fillMaxSize = androidx.compose.foundation.layout.c_2.b
            val top = z.j.c
            val start = d0.c_2.m
            val columnPolicy = z.s_2.a(top, start, composer, 0)
            val columnKeyHash = R.z_2.i(composer)
            val columnLocals = composerImpl.l()
            val columnContent = d0.a_2.c(composer, fillMaxSize)
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(nodeFactory)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composer, setMeasurePolicy, columnPolicy)
            R.z_2.p(composer, setLocals, columnLocals)
            if (composerImpl.S_3 || composerImpl.N() != columnKeyHash) {
                com.umeng.analytics.pro.A_2.t(columnKeyHash, composerImpl, columnKeyHash, setKeyHash)
            }
            R.z_2.p(composer, setModifier, columnContent)
            z.c_2.b(
                composer,
                androidx.compose.foundation.layout.c_2.e(androidx.compose.foundation.layout.c_2.d(modifier, 1.0f), 0f),
            )

            val contentWidth = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
            val horizontalPadding = 15f
            // Content always gets 15 of horizontal padding. On wide screens the width is also
            // limited using 700; on others it fills the width.
            val contentModifier = androidx.compose.foundation.layout.a_2.f(contentWidth, horizontalPadding, 0.0f, 2)
                .d(
                    if (isWideScreen) {
                        androidx.compose.foundation.layout.c_2.n(
                            androidx.compose.foundation.layout.c_2.q(androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)),
                            700f,
                        )
                    } else {
                        androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                    },
                )
            val contentPolicy = z.s_2.a(top, start, composer, 0)
            val contentKeyHash = R.z_2.i(composer)
            val contentLocals = composerImpl.l()
            val contentMaterialized = d0.a_2.c(composer, contentModifier)
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(nodeFactory)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composer, setMeasurePolicy, contentPolicy)
            R.z_2.p(composer, setLocals, contentLocals)
            if (composerImpl.S_3 || composerImpl.N() != contentKeyHash) {
                com.umeng.analytics.pro.A_2.t(contentKeyHash, composerImpl, contentKeyHash, setKeyHash)
            }
            R.z_2.p(composer, setModifier, contentMaterialized)

            val host = homeFragment.L()
            val activity = host as? LansanoMainActivity
            composerImpl.Z(146005001)
            // Computed once and then stored, so a later change of the activity intent does not
            // change it. It is true only for ACTION_VIEW with non-null data. A host that is not a
            // LansanoMainActivity gives false.
            var deepLinkLaunch = composerImpl.N()
            val empty = R.m_2.b
            if (deepLinkLaunch === empty) {
                deepLinkLaunch = activity?.intent?.run {
                    action == Intent.ACTION_VIEW && data != null
                } ?: false
                composerImpl.j0(deepLinkLaunch)
            }
            val isDeepLinkLaunch = deepLinkLaunch as Boolean
            composerImpl.p(false)
            composerImpl.Z(146010082)
            // The back row appears only for a deep-link launch. Its action finishes the activity,
            // and does nothing if the activity is null.
            if (isDeepLinkLaunch) {
                val backRowModifier = androidx.compose.foundation.layout.a_2.h(
                    androidx.compose.foundation.layout.c_2.d(modifier, 1.0f),
                    0.0f,
                    12f,
                    0.0f,
                    8f,
                    5,
                )
                val backRowPolicy = z.O_2.a(z.j.a, d0.c_2.l, composer, 54)
                val backRowKeyHash = R.z_2.i(composer)
                val backRowLocals = composerImpl.l()
                val backRowContent = d0.a_2.c(composer, backRowModifier)
                composerImpl.c0()
                if (composerImpl.S_3) {
                    composerImpl.k(nodeFactory)
                } else {
                    composerImpl.m0()
                }
                R.z_2.p(composer, setMeasurePolicy, backRowPolicy)
                R.z_2.p(composer, setLocals, backRowLocals)
                if (composerImpl.S_3 || composerImpl.N() != backRowKeyHash) {
                    com.umeng.analytics.pro.A_2.t(backRowKeyHash, composerImpl, backRowKeyHash, setKeyHash)
                }
                R.z_2.p(composer, setModifier, backRowContent)
                composerImpl.Z(-1631411026)
                val activityChanged = composerImpl.h(activity)
                var onBack = composerImpl.N()
                if (activityChanged || onBack === empty) {
                    // Rebuilt only when the activity differs from the stored one or the slot holds
                    // the value in `empty`.
                    onBack = MainActivityAction2(activity, 0)
                    composerImpl.j0(onBack)
                }
                val onBackAction = onBack as Y3.a_2
                composerImpl.p(false)
                O.y0_2.f(onBackAction, null, false, null, HomeComposables.backButtonIcon, composer, 196608, 30)
                composerImpl.p(true)
            }
            composerImpl.p(false)
            M.b_2.g(0, composer)
            z.c_2.b(composer, z.u_2.a(modifier))

            // The gap between sections reuses the horizontal padding value of 15.
            val sectionSpacing = z.j.g(horizontalPadding)
            val sectionModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
            val sectionPolicy = z.s_2.a(sectionSpacing, start, composer, 54)
            val sectionKeyHash = R.z_2.i(composer)
            val sectionLocals = composerImpl.l()
            val sectionContent = d0.a_2.c(composer, sectionModifier)
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(nodeFactory)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composer, setMeasurePolicy, sectionPolicy)
            R.z_2.p(composer, setLocals, sectionLocals)
            if (composerImpl.S_3 || composerImpl.N() != sectionKeyHash) {
                com.umeng.analytics.pro.A_2.t(sectionKeyHash, composerImpl, sectionKeyHash, setKeyHash)
            }
            R.z_2.p(composer, setModifier, sectionContent)

            val hintModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
            val hintPolicy = z.s_2.a(z.j.g(4f), d0.c_2.n, composer, 54)
            val hintKeyHash = R.z_2.i(composer)
            val hintLocals = composerImpl.l()
            val hintContent = d0.a_2.c(composer, hintModifier)
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(nodeFactory)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composer, setMeasurePolicy, hintPolicy)
            R.z_2.p(composer, setLocals, hintLocals)
            if (composerImpl.S_3 || composerImpl.N() != hintKeyHash) {
                com.umeng.analytics.pro.A_2.t(hintKeyHash, composerImpl, hintKeyHash, setKeyHash)
            }
            R.z_2.p(composer, setModifier, hintContent)
            composerImpl.Z(900339373)
            // The hint is hidden for premium users and while the drawer is open. Both are checked
            // on every pass.
            if (!AppConfig.getInstance().isPremium() && !(drawerIsOpen.getValue() as Boolean)) {
                val colors = composerImpl.j(ThemeLocals.localThemeColors) as ThemeColors
                val homeActions = composerImpl.j(HomeLocals.localHomeActions) as HomeActions
                val text = v0.f_2.U(2131689552, composer)
                val textColor = k0.y_2.b(colors.secondaryText, 1.0f, 14)
                val fontSize = M.b_2.D(15)
                val fontWeight = S0.E_2.e
                val textModifier = androidx.compose.foundation.layout.c_2.d(modifier, 1.0f)
                composerImpl.Z(900367805)
                val actionsChanged = composerImpl.h(homeActions)
                var onClick = composerImpl.N()
                if (actionsChanged || onClick === empty) {
                    // HomeActionClick is rebuilt only when homeActions changes or the slot holds
                    // the value in `empty`.
                    onClick = HomeActionClick(homeActions, 0)
                    composerImpl.j0(onClick)
                }
                val onClickAction = onClick as Y3.a_2
                composerImpl.p(false)
                O.S0_2.b(
                    text,
                    androidx.compose.foundation.a_2.f(textModifier, false, null, onClickAction, 7),
                    textColor,
                    fontSize,
                    fontWeight,
                    null,
                    0L,
                    null,
                    Z0.y_2(3),
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    composer,
                    199680,
                    0,
                    130512,
                )
            }
            composerImpl.p(false)
            var searchViewModel = homeFragment.searchViewModel
            // Created on first use and stored on the fragment, so later passes reuse the same
            // instance.
            if (searchViewModel == null) {
                searchViewModel = v0.f_2.E(homeFragment.M(), androidx.lifecycle.P_2.f(homeFragment))
                homeFragment.searchViewModel = searchViewModel
            }
            // The flag is true only when the current tab is LoadState.READY.
            M.a_2.o(searchViewModel, currentTab == LoadState.READY, composer, 0)
            composerImpl.p(true)
            // countState must hold a Number; it is narrowed to Int here.
            M.d_2.e(currentTab, (homeFragment.countState.getValue() as Number).toInt(), composer, 0)
            M.a_2.m(0, composer)
            composerImpl.p(true)
            z.c_2.b(composer, androidx.compose.foundation.layout.c_2.e(modifier, 20f))
            composerImpl.p(true)
            composerImpl.p(true)
            composerImpl.p(true)
        }
        return Unit
    }
}
