/*
 * Supplies three Compose lambdas, chosen by kind, that read their inputs from value and data.
 * Kinds 0 and 1 decorate a text field: each builds a Box, draws a resource hint only while value,
 * the text, is empty, and then invokes the inner field lambda p1. The two kinds differ only in the
 * hint color, the typography field and the number passed to Z. Any other kind draws an error text
 * from the SearchRequestTerm in data, through the DelegatedIterator in value.
 */
package app.calvera.ui

import app.calvera.model.SearchRequestTerm
import app.calvera.theme.ThemeColors

class FieldDecorationLambda(
    val kind: Int,
    val value: Any?,
    val data: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
        0 -> {
        @Suppress("UNCHECKED_CAST")
        val p0 = p1 as (R.n_2, Int) -> Unit
        val composer = p2 as R.n_2; var changed = (p3 as Number).toInt()
        // When bits 1 and 2 of changed are both clear, one of them is filled from h(p0): 4 if it
        // returns true, else 2. For example, changed 0 with h true becomes 4.
        if ((changed and 6) == 0) {
            changed = changed or if ((composer as R.s_2).h(p0)) 4 else 2
        }
        // The Box is built unless changed masked with 19 equals 18 and C() also returns true.
        // Changed 4 masks to 0 and always builds, while 18 stays 18 and then depends on C().
        if ((changed and 19) != 18 || !(composer as R.s_2).C()) {
            val text = value as String; val colors = data as ThemeColors
            val modifier = d0.r_2.Companion
            val measurePolicy = z.o_2.e(d0.c_2.b, false)
            val keyHash = R.z_2.i(composer)
            val composerImpl = composer as R.s_2
            val localMap = composerImpl.l()
            val boxModifier = d0.a_2.c(composer, modifier)
            val factory = D0.i_2.b
            // Box node holding the hint text and the inner text field
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(factory)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composer, D0.i_2.e, measurePolicy)
            R.z_2.p(composer, D0.i_2.d, localMap)
            val setKeyHash = D0.i_2.f
            if (composerImpl.S_3 || composerImpl.N() != keyHash) {
                com.umeng.analytics.pro.A_2.t(keyHash, composerImpl, keyHash, setKeyHash)
            }
            R.z_2.p(composer, D0.i_2.c, boxModifier)
            // The hint sits between Z with this number and p(false), so that pair runs whether or
            // not the hint is drawn.
            composerImpl.Z(1784265267)
            if (text.length == 0) {
                val hint = v0.f_2.U(2131689865, composer)
                val style = (composerImpl.j(O.W0_2.a) as O.V0_2).k
                O.S0_2.b(hint, null, colors.hintColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, style, composer, 0, 0,
                    65530)
            }
            composerImpl.p(false)
            // The inner field gets changed masked with 14, which keeps only bits 1 to 3: 4 stays 4
            // and 18 becomes 2.
            p0.invoke(composer, changed and 14)
            composerImpl.p(true)
        } else {
            (composer as R.s_2).T()
        }
        return kotlin.Unit }
        1 -> {
        @Suppress("UNCHECKED_CAST")
        val p0 = p1 as (R.n_2, Int) -> Unit
        val composer = p2 as R.n_2; var changed = (p3 as Number).toInt()
        if ((changed and 6) == 0) {
            changed = changed or if ((composer as R.s_2).h(p0)) 4 else 2
        }
        if ((changed and 19) != 18 || !(composer as R.s_2).C()) {
            val text = value as String; val colors = data as ThemeColors
            val modifier = d0.r_2.Companion
            val measurePolicy = z.o_2.e(d0.c_2.b, false)
            val keyHash = R.z_2.i(composer)
            val composerImpl = composer as R.s_2
            val localMap = composerImpl.l()
            val boxModifier = d0.a_2.c(composer, modifier)
            val factory = D0.i_2.b
            // Box node holding the hint text and the inner text field
            composerImpl.c0()
            if (composerImpl.S_3) {
                composerImpl.k(factory)
            } else {
                composerImpl.m0()
            }
            R.z_2.p(composer, D0.i_2.e, measurePolicy)
            R.z_2.p(composer, D0.i_2.d, localMap)
            val setKeyHash = D0.i_2.f
            if (composerImpl.S_3 || composerImpl.N() != keyHash) {
                com.umeng.analytics.pro.A_2.t(keyHash, composerImpl, keyHash, setKeyHash)
            }
            R.z_2.p(composer, D0.i_2.c, boxModifier)
            // This differs from kind 0 only in this number, the typography field j and the use of
            // secondaryColor for the hint.
            composerImpl.Z(192221842)
            if (text.length == 0) {
                val hint = v0.f_2.U(2131689865, composer)
                val style = (composerImpl.j(O.W0_2.a) as O.V0_2).j
                O.S0_2.b(hint, null, colors.secondaryColor, 0L, null, null, 0L, null, null, 0L, 0, false, 0, 0, style, composer, 0, 0,
                    65530)
            }
            composerImpl.p(false)
            p0.invoke(composer, changed and 14)
            composerImpl.p(true)
        } else {
            (composer as R.s_2).T()
        }
        return kotlin.Unit }
        else -> { val p0 = p1 as A.d_2; val composer = p2 as R.n_2; val changed = (p3 as Number).toInt()
        if ((changed and 17) == 16 && (composer as R.s_2).C()) {
            (composer as R.s_2).T()
        } else {
            val item = value as DelegatedIterator; val term = data as R.j0_2
            // ErrorText receives the errorMessage of whatever SearchRequestTerm term.value holds
            // at this call, so each recomposition reads the current value.
            item.ErrorText((term.value as SearchRequestTerm).errorMessage, composer, 0)
        }
        return kotlin.Unit }
        }
    }
}
