/*
 * Renders one of three pieces of composable content, picked by mode when invoke is called with the
 * composer in the second argument and change bits in the third. Modes 0 and 1 differ only in the
 * title resource and in the tags given to the two callbacks they wrap. Both pass the current list
 * from listState to ChatMessageViews.TitledSection. Any other mode reads listState as a flag,
 * onPrimaryClick as ThemeColors and onSecondaryClick as a boolean state, so it depends on the
 * fields set by the three-argument constructor.
 */
package app.lansano.ui

import app.calvera.theme.ThemeColors
import app.calvera.ui.CallbackAction
import app.ui.text.ToggleStateUtils
import app.ui.ChatMessageViews

/**
 * Composable content chosen by [mode]: 0 and 1 show a titled list section built from
 * [listState], 2 shows a progress indicator or the label of a button.
 */
class ActionButtonContent private constructor(
    val mode: Int,
    val onPrimaryClick: Any?,
    val onSecondaryClick: Any?,
    val listState: R.j0_2,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Fixes mode at 2 and stores the colors in onPrimaryClick and the second state in
     * onSecondaryClick, which are the slots the else branch of invoke casts back.
     */
    constructor(colors: ThemeColors, listState: R.j0_2, onSecondaryClick: R.j0_2) :
        this(2, colors, onSecondaryClick, listState)

    /**
     * Used for modes 0 and 1, where both callbacks must be Function1 values; passing 2 here would
     * make the else branch fail its ThemeColors cast.
     */
    constructor(
        onPrimaryClick: Function1<*, *>,
        onSecondaryClick: Function1<*, *>,
        listState: R.j0_2,
        mode: Int,
    ) : this(mode, onPrimaryClick, onSecondaryClick, listState)

    /**
     * The first argument is unused, and every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = p2 as R.n_2
                val changed = (p3 as Number).toInt()
                val secondary = onSecondaryClick as Function1<*, *>
                val primary = onPrimaryClick as Function1<*, *>
                // The skip path runs only when changed masked with 0x11 equals 16 and C() is true.
                // A changed value of 16 gives 16 and may skip, while 17 or 0 gives 17 or 0 and
                // always builds the content.
                if ((changed and 0x11) == 16 && (composer as R.s_2).C()) {
                    composer.T()
                } else {
                    val title = v0.f_2.U(2131689852, composer)
                    val items = listState.getValue() as List<*>
                    val composerImpl = composer as R.s_2
                    composerImpl.Z(565142088)
                    val primaryChanged = composerImpl.f(primary)
                    var onItemClick = composerImpl.N()
                    val empty = R.m_2.b
                    // The value from N() is reused across passes. A new CallbackAction tagged 4 is
                    // built and handed to j0 only when f(primary) is true or the value is the
                    // R.m_2.b marker, so a caller that keeps the same primary does not get a fresh
                    // callback on each pass.
                    if (primaryChanged || onItemClick === empty) {
                        onItemClick = CallbackAction(4, primary)
                        composerImpl.j0(onItemClick)
                    }
                    val onItemClickAction = onItemClick as Y3.a_2
                    composerImpl.p(false)
                    composerImpl.Z(565146068)
                    val secondaryChanged = composerImpl.f(secondary)
                    var onValueChange = composerImpl.N()
                    // The value-change callback follows the same reuse rule, keyed on secondary.
                    if (secondaryChanged || onValueChange === empty) {
                        onValueChange = ForwardingCallback(0, secondary)
                        composerImpl.j0(onValueChange)
                    }
                    val onValueChangeAction = onValueChange as Function1<*, *>
                    composerImpl.p(false)
                    ChatMessageViews.TitledSection(title, items, onItemClickAction, onValueChangeAction, composerImpl, 0)
                }
            }
            // Mirrors mode 0 with a different title resource, CallbackAction tag 5 and
            // ForwardingCallback tag 1.
            1 -> {
                val composer = p2 as R.n_2
                val changed = (p3 as Number).toInt()
                val secondary = onSecondaryClick as Function1<*, *>
                val primary = onPrimaryClick as Function1<*, *>
                if ((changed and 0x11) == 16 && (composer as R.s_2).C()) {
                    composer.T()
                } else {
                    val title = v0.f_2.U(2131689790, composer)
                    val items = listState.getValue() as List<*>
                    val composerImpl = composer as R.s_2
                    composerImpl.Z(565160297)
                    val primaryChanged = composerImpl.f(primary)
                    var onItemClick = composerImpl.N()
                    val empty = R.m_2.b
                    if (primaryChanged || onItemClick === empty) {
                        onItemClick = CallbackAction(5, primary)
                        composerImpl.j0(onItemClick)
                    }
                    val onItemClickAction = onItemClick as Y3.a_2
                    composerImpl.p(false)
                    composerImpl.Z(565164308)
                    val secondaryChanged = composerImpl.f(secondary)
                    var onValueChange = composerImpl.N()
                    if (secondaryChanged || onValueChange === empty) {
                        onValueChange = ForwardingCallback(1, secondary)
                        composerImpl.j0(onValueChange)
                    }
                    val onValueChangeAction = onValueChange as Function1<*, *>
                    composerImpl.p(false)
                    ChatMessageViews.TitledSection(title, items, onItemClickAction, onValueChangeAction, composerImpl, 0)
                }
            }
            else -> {
                val composer = p2 as R.n_2
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as R.s_2).C()) {
                    composer.T()
                } else if (ToggleStateUtils.isTrue(listState)) {
                    val composerImpl = composer as R.s_2
                    composerImpl.Z(-839169359)
                    O.w0_2.b(
                        androidx.compose.foundation.layout.c_2.j(d0.r_2.Companion, 20f),
                        (onPrimaryClick as ThemeColors).accent,
                        2f,
                        0L,
                        0,
                        composerImpl,
                        390,
                        24,
                    )
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as R.s_2
                    composerImpl.Z(-838858553)
                    O.N_2.b(
                        M.a_2.P(),
                        null,
                        androidx.compose.foundation.layout.a_2.h(
                            androidx.compose.foundation.layout.c_2.j(d0.r_2.Companion, 32f),
                            0.0f,
                            0.0f,
                            8f,
                            0.0f,
                            11,
                        ),
                        0L,
                        composerImpl,
                        432,
                        8,
                    )
                    composerImpl.Z(388594952)
                    // The label comes from a string resource when the boolean state is true and
                    // from a fixed literal otherwise; the cast throws if that state does not hold
                    // a Boolean.
                    val label = if ((onSecondaryClick as R.j0_2).getValue() as Boolean) {
                        v0.f_2.U(2131689858, composerImpl)
                    } else {
                        "\u767b\u5f55\u4ee5\u6062\u590d\u6743\u76ca"
                    }
                    composerImpl.p(false)
                    val fontSize = M.b_2.D(16)
                    val fontWeight = S0.E_2.f
                    O.S0_2.b(
                        label, null, 0L, fontSize, fontWeight, S0.m_2.a, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composerImpl, 199680, 0, 130966,
                    )
                    composerImpl.p(false)
                }
            }
        }
        return Unit
    }
}
