/*
 * Supplies button content as a three-argument function, where kind picks one of four bodies. Kinds
 * 0 and 4 share the outlined primary body, 1 and 2 draw fixed login and logout labels, and every
 * other kind draws the secondary body. Each body tests the changed flags and the composer before
 * it emits anything, so all four follow the same skip-or-draw pattern, and the scope argument is
 * never read.
 */
package app.iap

import M.b_2
import M.d_2
import O.N_2
import O.S0_2
import R.n_2
import R.s_2
import S0.E_2
import S0.m_2
import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.c_2
import d0.r_2
import k0.y_2
import app.speech.ui.f_2
import z.Q_2

class PurchaseButtonLambda(val kind: Int) : Function3<Q_2, n_2, Int, Unit> {
    override fun invoke(scope: Q_2, composer: n_2, changed: Int) {
        when (kind) {
            0, 4 -> outlinedPrimary(composer, changed)
            1    -> loginButton(composer, changed)
            2    -> logoutButton(composer, changed)
            else -> secondaryButton(composer, changed)
        }
    }

    private fun outlinedPrimary(composer: n_2, changed: Int) {
        // Masking with 17 keeps bits 0 and 4, so the test holds only when bit 4 is set and bit 0
        // is clear. For example, changed 16 masks to 16 and composer.C() is then checked, while 17
        // masks to 17 and 0 masks to 0, so both go straight to the else branch.
        if ((changed and 17) == 16 && (composer as s_2).C()) {
            composer.T()
        } else {
            // N_2.b is emitted before S0_2.b, and the text passed to S0_2.b is whatever f_2.U
            // returns for the given id and composer.
            N_2.b(
                d_2.M(),
                null,
                a_2.h(c_2.j(r_2.Companion, 32f), 0f, 0f, 8f, 0f, 11),
                0L,
                composer,
                432,
                8
            )
            S0_2.b(
                f_2.U(2131689916, composer),
                null,
                0L,
                b_2.D(16),
                E_2.f,
                m_2.a,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                composer,
                199680,
                0,
                130966
            )
        }
    }

    private fun loginButton(composer: n_2, changed: Int) {
        if ((changed and 17) == 16 && (composer as s_2).C()) {
            composer.T()
        } else {
            // Unlike the primary and secondary bodies, the login and logout bodies pass a fixed
            // string literal and emit no N_2.b call before the text.
            S0_2.b(
                "微信登录",
                null,
                y_2.d,
                b_2.D(14),
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                composer,
                3462,
                0,
                131058
            )
        }
    }

    private fun logoutButton(composer: n_2, changed: Int) {
        if ((changed and 17) == 16 && (composer as s_2).C()) {
            composer.T()
        } else {
            S0_2.b(
                "退出登录",
                null,
                y_2.d,
                0L,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                composer,
                390,
                0,
                131066
            )
        }
    }

    private fun secondaryButton(composer: n_2, changed: Int) {
        if ((changed and 17) == 16 && (composer as s_2).C()) {
            composer.T()
        } else {
            // Same shape as the outlined primary body; only the first argument to N_2.b and the
            // id, size and style passed to S0_2.b differ.
            N_2.b(
                b_2.B(),
                null,
                a_2.h(c_2.j(r_2.Companion, 32f), 0f, 0f, 8f, 0f, 11),
                0L,
                composer,
                432,
                8
            )
            S0_2.b(
                f_2.U(2131689526, composer),
                null,
                0L,
                b_2.D(18),
                E_2.g,
                m_2.a,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                composer,
                199680,
                0,
                130966
            )
        }
    }
}
