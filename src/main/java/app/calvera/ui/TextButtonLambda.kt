/*
 * Draws a button label in Compose. The string comes from a resource and is styled from typography
 * field m with font weight S0.E_2.f. It is colored accentColor when enabled. When disabled, kind 0
 * passes hintColor and any other kind passes secondaryColor to k0.y_2.b with 0.6f; apart from
 * that, both branches match.
 */
package app.calvera.ui

import app.calvera.theme.ThemeColors

class TextButtonLambda(
    val enabled: Boolean,
    val colors: ThemeColors,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
        0 -> { val p0 = p1 as z.Q_2; val composer = p2 as R.n_2; val changed = (p3 as Number).toInt()
        // The label is skipped only when changed has bit 16 set, bit 1 clear and C() returning
        // true.
        if ((changed and 17) == 16 && (composer as R.s_2).C()) {
            (composer as R.s_2).T()
        } else {
            val label = v0.f_2.U(2131689863, composer)
            val typography = O.W0_2.a
            val baseStyle = ((composer as R.s_2).j(typography) as O.V0_2).m
            val style = O0.Z_2.a(baseStyle, 0L, 0L, S0.E_2.f, null, 0L, 0L, null, null, 16777211)
            // enabled is a constructor val, so one instance always picks the same color; a change
            // in state needs a new TextButtonLambda.
            O.S0_2.b(label, null, if (enabled) colors.accentColor else k0.y_2.b(colors.hintColor, 0.6f, 14), 0L, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, style, composer, 0, 0, 65530)
        }
        return kotlin.Unit }
        else -> { val p0 = p1 as z.Q_2; val composer = p2 as R.n_2; val changed = (p3 as Number).toInt()
        if ((changed and 17) == 16 && (composer as R.s_2).C()) {
            (composer as R.s_2).T()
        } else {
            val label = v0.f_2.U(2131689863, composer)
            val typography = O.W0_2.a
            val baseStyle = ((composer as R.s_2).j(typography) as O.V0_2).m
            val style = O0.Z_2.a(baseStyle, 0L, 0L, S0.E_2.f, null, 0L, 0L, null, null, 16777211)
            O.S0_2.b(label, null, if (enabled) colors.accentColor else k0.y_2.b(colors.secondaryColor, 0.6f, 14), 0L, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, style, composer, 0, 0, 65530)
        }
        return kotlin.Unit }
        }
    }
}
