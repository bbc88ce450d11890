/*
 * Draws one of four composable bodies, chosen by caseIndex, and is called as a lambda taking
 * scope, composer and changed flags. Cases 0 and 1 show a progress indicator while the state is on
 * and a text label otherwise. Case 2 shows an icon and one of two strings picked by the state. Any
 * other index reads the state as an EntryDetail and passes its content to ItemsSection.ItemText.
 * Each case first tests the flags and the composer's C(), and when both hold it only calls T().
 */
package app.iap

import androidx.compose.runtime.MutableState
import app.calvera.model.EntryDetail
import app.ui.ItemsSection

/**
 * 按钮与列表项内容，按 caseIndex 选择显示方式
 */
@Suppress("UNCHECKED_CAST")
class ButtonContent(
    private val isShown: MutableState<*>,
    private val caseIndex: Int
) : (Any?, Any?, Any?) -> Any {
    /**
     * scope is never read, and changed must be a Number or the cast throws.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any {
        val flags = (changed as Number).toInt()
        when (caseIndex) {
            0 -> {
                // Masking with 0x11 keeps two bits, and only bit 0x10 set with bit 0x01 clear
                // gives 16. For example, 0x10 gives 16 but 0x11 gives 17. So T() runs only for
                // that bit pattern when C() also returns true.
                if ((flags and 0x11) == 16 && (composer as R.s_2).C()) {
                    (composer as R.s_2).T()
                } else if (CalveraPurchaseFragment.isShown(isShown as MutableState<Boolean>)) {
                    val composerImpl = composer as R.s_2
                    // Every drawing branch calls Z with its own key first and p(false) last, so
                    // the two calls stay paired in each branch.
                    composerImpl.Z(-842485956)
                    // 进行中：显示进度指示
                    val modifier = androidx.compose.foundation.layout.c_2.j(d0.r_2.Companion, 20f)
                    // The indicator here is 20 wide with a fixed color, while case 1 uses 24 and
                    // reads its color through the composer.
                    O.w0_2.b(modifier, k0.y_2.d, 2f, 0L, 0, composerImpl, 438, 24)
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as R.s_2
                    composerImpl.Z(-842173445)
                    // Cases 0 and 1 show the same string resource: here alone at font size 16 with
                    // a set weight, in case 1 with default styling after an icon.
                    val text = v0.f_2.U(2131689526, composerImpl)
                    val fontSize = M.b_2.D(16)
                    O.S0_2.b(
                        text, null, 0L, fontSize, S0.E_2.g, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composerImpl, 199680, 0, 131030
                    )
                    composerImpl.p(false)
                }
            }
            // Case 1 reads isShown.value directly, so the state must hold a Boolean.
            1 -> {
                if ((flags and 0x11) == 16 && (composer as R.s_2).C()) {
                    (composer as R.s_2).T()
                } else if (isShown.value as Boolean) {
                    val composerImpl = composer as R.s_2
                    composerImpl.Z(1459194657)
                    O.w0_2.b(
                        androidx.compose.foundation.layout.c_2.j(d0.r_2.Companion, 24f),
                        (composerImpl.j(O.y_2.a) as O.w_2).b, 2f, 0L, 0, composerImpl, 390, 24
                    )
                    composerImpl.p(false)
                } else {
                    val composerImpl = composer as R.s_2
                    composerImpl.Z(1459476881)
                    // The row content is an icon, then an 8f spacer, then the label.
                    O.N_2.b(M.b_2.B(), null, null, 0L, composerImpl, 48, 12)
                    z.c_2.b(composerImpl, androidx.compose.foundation.layout.c_2.n(d0.r_2.Companion, 8f))
                    O.S0_2.b(
                        v0.f_2.U(2131689526, composerImpl), null, 0L, 0L, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, composerImpl, 0, 0, 131070
                    )
                    composerImpl.p(false)
                }
            }
            // The icon is drawn whatever the state is, and only the label that follows depends on
            // isShown.
            2 -> {
                if ((flags and 0x11) == 16 && (composer as R.s_2).C()) {
                    (composer as R.s_2).T()
                } else {
                    O.N_2.b(
                        M.a_2.P(), null,
                        androidx.compose.foundation.layout.a_2.h(
                            androidx.compose.foundation.layout.c_2.j(d0.r_2.Companion, 32f),
                            0f, 0f, 8f, 0f, 11
                        ),
                        0L, composer as R.n_2, 432, 8
                    )
                    // True and false each pick their own string resource, and each is fetched
                    // under its own key.
                    val text = if (isShown.value as Boolean) {
                        val composerImpl = composer as R.s_2
                        B0.j0_2.k(composerImpl, -767030649, 2131689858, composerImpl, false)
                    } else {
                        val composerImpl = composer as R.s_2
                        B0.j0_2.k(composerImpl, -766920165, 2131689605, composerImpl, false)
                    }
                    val fontSize = M.b_2.D(16)
                    O.S0_2.b(
                        text, null, 0L, fontSize, S0.E_2.f, S0.m_2.a, 0L, null, null, 0L, 0, false, 0, 0, null,
                        composer as R.n_2, 199680, 0, 130966
                    )
                }
            }
            else -> {
                // Any caseIndex other than 0, 1 or 2, negative ones included, lands here and needs
                // isShown to hold an EntryDetail.
                if ((flags and 0x11) == 16 && (composer as R.s_2).C()) {
                    (composer as R.s_2).T()
                } else {
                    ItemsSection.ItemText((isShown.value as EntryDetail).content, composer as R.n_2, 0)
                }
            }
        }
        // The result is always Unit, whichever branch ran.
        return Unit
    }
}
