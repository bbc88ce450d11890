/*
 * Builds a Compose card body. invoke takes a scope, the composer and the changed flags, and then
 * does one of two things: it calls T() on the composer, or it emits one node that holds a title
 * text followed by the caller's content. The title shows text in color, with a font size worked
 * out from alpha and a base of 14. Both kind branches run identical steps, so kind does not change
 * what is drawn.
 */
package app.calvera.ui

class CardContentLambda(
    val alpha: Float,
    val text: String,
    val color: Long,
    val content: Z.d_2,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
        0 -> { val p0 = p1 as z.u_2; val composer = p2 as R.n_2; val changed = (p3 as Number).toInt()
        // The body is skipped only when bit 16 of changed is set, bit 1 is clear and C() returns
        // true. For example, changed 16 masks to 16 and may skip, while 17 masks to 17 and always
        // rebuilds.
        if ((changed and 17) == 16 && (composer as R.s_2).C()) {
            (composer as R.s_2).T()
        } else {
            val modifier = d0.r_2.Companion
            // m carries the 16f and reaches only the node, through columnModifier; the title below
            // starts again from the bare modifier.
            val m = androidx.compose.foundation.layout.a_2.d(modifier, 16f)
            val arrangement = z.j.c
            val columnPolicy = z.s_2.a(arrangement, d0.c_2.m, composer, 0)
            val keyHash = R.z_2.i(composer)
            val composerImpl = composer as R.s_2
            val localMap = composerImpl.l()
            val columnModifier = d0.a_2.c(composer, m)
            val factory = D0.i_2.b
            // Column node holding the title and the card content
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(factory)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composer, D0.i_2.e, columnPolicy)
            R.z_2.p(composer, D0.i_2.d, localMap)
            val setKeyHash = D0.i_2.f
            // t runs whenever S_3 is set or N() differs from keyHash, so a later pass with an
            // unchanged keyHash skips it.
            if (composerImpl.S_3 || composerImpl.N() != keyHash) {
                com.umeng.analytics.pro.A_2.t(keyHash, composerImpl, keyHash, setKeyHash)
            }
            R.z_2.p(composer, D0.i_2.c, columnModifier)
            val baseSize = M.b_2.D(14)
            M.b_2.l(baseSize)
            // The third argument keeps only bits 32 to 39 of baseSize, because the 0xff00000000
            // mask clears every other bit.
            val fontSize = B0.j0_2.g(alpha, baseSize, 0xff00000000L and baseSize)
            val fontWeight = S0.E_2.f
            val textModifier = androidx.compose.foundation.layout.a_2.h(modifier, 0.0f, 0.0f, 0.0f, 12f, 7)
            O.S0_2.b(text, textModifier, color, fontSize, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 196656, 0,
                131024)
            // content is invoked after the title call and before p(true), so it is emitted inside
            // the same node, after the title in order.
            content.invoke(z.u_2.a, composer, 6)
            composerImpl.p(true)
        }
        return kotlin.Unit }
        else -> { val p0 = p1 as z.u_2; val composer = p2 as R.n_2; val changed = (p3 as Number).toInt()
        if ((changed and 17) == 16 && (composer as R.s_2).C()) {
            (composer as R.s_2).T()
        } else {
            val modifier = d0.r_2.Companion
            val m = androidx.compose.foundation.layout.a_2.d(modifier, 16f)
            val arrangement = z.j.c
            val columnPolicy = z.s_2.a(arrangement, d0.c_2.m, composer, 0)
            val keyHash = R.z_2.i(composer)
            val composerImpl = composer as R.s_2
            val localMap = composerImpl.l()
            val columnModifier = d0.a_2.c(composer, m)
            val factory = D0.i_2.b
            // Column node holding the title and the card content
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(factory)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composer, D0.i_2.e, columnPolicy)
            R.z_2.p(composer, D0.i_2.d, localMap)
            val setKeyHash = D0.i_2.f
            if (composerImpl.S_3 || composerImpl.N() != keyHash) {
                com.umeng.analytics.pro.A_2.t(keyHash, composerImpl, keyHash, setKeyHash)
            }
            R.z_2.p(composer, D0.i_2.c, columnModifier)
            val baseSize = M.b_2.D(14)
            M.b_2.l(baseSize)
            val fontSize = B0.j0_2.g(alpha, baseSize, 0xff00000000L and baseSize)
            val fontWeight = S0.E_2.f
            val textModifier = androidx.compose.foundation.layout.a_2.h(modifier, 0.0f, 0.0f, 0.0f, 12f, 7)
            O.S0_2.b(text, textModifier, color, fontSize, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 196656, 0,
                131024)
            content.invoke(z.u_2.a, composer, 6)
            composerImpl.p(true)
        }
        return kotlin.Unit }
        }
    }
}
