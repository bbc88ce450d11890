/*
 * A single function object whose fixed integer kind picks one of many unrelated conversions. These
 * include setting JsonBuilder flags, testing or keying a VoiceSearchCandidate, hex-formatting a
 * byte, building app-store URIs from a package id, and rebuilding values from saved lists. Any
 * kind not listed falls to the else branch, which wraps an Int in E_2. Each branch casts p1 to the
 * type it expects, so a mismatched argument throws ClassCastException.
 */
package app.mapping

import B.y_2
import L0.n_2
import L0.z_2
import O0.J_2
import O0.L
import O0.V_2
import O0.u_2
import O0.x
import S0.E_2
import Z0.H_2
import a1.w_2
import android.net.Uri
import app.voice.VoiceSearchCandidate
import f4.o_2
import j0.e_2
import kotlinx.serialization.json.JsonBuilder

class LambdaDispatch(val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Turns off ignoreUnknownKeys and explicitNulls and yields Unit; kind 5 turns
        // ignoreUnknownKeys back on.
        0 -> Unit.also {
            (p1 as JsonBuilder).ignoreUnknownKeys = false
            p1.explicitNulls = false
        }
        1 -> !o_2.Y0((p1 as VoiceSearchCandidate).name)
        2 -> {
            val c = p1 as VoiceSearchCandidate
            // The NUL separator keeps keys distinct, e.g. type "a" with name "bc" differs from
            // type "ab" with name "c".
            c.entryType + "\u0000" + c.name
        }
        // Masking with 0xff keeps negative bytes to two digits, e.g. -1 gives "ff" rather than
        // "ffffffff".
        3, 4 -> String.format("%02x", (p1 as Byte).toInt() and 0xff)
        5 -> Unit.also { (p1 as JsonBuilder).ignoreUnknownKeys = true }
        // Ten kinds share this market-scheme URI built from the package id passed as p1.
        6, 7, 8, 9, 10, 11, 14, 17, 18, 19 -> Uri.parse("market://details?id=" + (p1 as String))
        12 -> Uri.parse("samsungapps://ProductDetail/" + (p1 as String))
        13 -> Uri.parse("https://apps.samsung.com/appquery/appDetail.as?appId=" + (p1 as String))
        15 -> Uri.parse("https://play.google.com/store/apps/details?id=" + (p1 as String))
        16 -> Uri.parse("appmarket://details?id=" + (p1 as String))
        20 -> Unit.also { p1 as e_2 }
        21 -> Unit.also { z_2.c(p1 as n_2, 0) }
        22 -> p1 !is x
        23 -> (p1 as u_2).let { "[" + it.b + ", " + it.c + ")" }
        24 -> {
            val list = p1 as List<*>
            val restore = J_2.h.c as (Any?) -> Any?
            // A saved false or null stands for an absent value
            V_2(
                list[0].let { if (it == false || it == null) null else restore(it) as L },
                list[1].let { if (it == false || it == null) null else restore(it) as L },
                list[2].let { if (it == false || it == null) null else restore(it) as L },
                list[3].let { if (it == false || it == null) null else restore(it) as L }
            )
        }
        25 -> {
            val list = p1 as List<*>
            val saver: y_2 = J_2.a
            val spans = list[1].let {
                // As in kind 24, a saved false or null means there are no spans.
                if (it == false || it == null) null else (saver.c as (Any?) -> Any?)(it) as List<*>
            }
            // The !! throws NullPointerException if the saved text is null.
            O0.i_2(spans, (list[0] as String?)!!)
        }
        26 -> Z0.A_2((p1 as Int))
        27 -> {
            val list = p1 as List<*>
            // Any Number is accepted, so saved Ints or Doubles both become floats.
            H_2((list[0] as Number).toFloat(), (list[1] as Number).toFloat())
        }
        28 -> {
            val list = p1 as List<*>
            val restore = J_2.q.b as (Any?) -> Any?
            val first = list[0]?.let { restore(it) as w_2? }!!.a
            val second = list[1]?.let { restore(it) as w_2? }!!.a
            Z0.J_2(first, second)
        }
        else -> E_2((p1 as Int))
    }
}
