/*
 * Packs many small deferred actions into one zero-argument lambda. kind selects a branch in
 * invoke, and target and arg are the two captured values that the branch casts to the types it
 * needs. The creator must pair each kind with values of those types, or the cast in that branch
 * fails when invoke runs. Most branches return N3.G_2.a. Some return true, the outcome of a
 * forwarded call, a computed object or a wrapped packed position.
 */
package app.review

import C.g0_2

import D0.L0_2
import D0.M_2
import D0.W_2
import D0.X_2
import D0.b0_2
import D0.k0_2
import D0.p0_2

import E0.F0
import E0.P_2
import E0.Y0_2
import E0.a1_2
import E0.e1_2
import E0.g1_2
import E0.i1_2
import E0.o0_2

import G.H0_2
import G.c0_2

import K.S_2

import O.I0
import O.J0_2

import O0.U_2

import R.j0_2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.MotionEvent

import kotlin.jvm.functions.Function1

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Parameterless lambda whose [kind] selects which captured operation runs on [target] and [arg].
 */
class DispatchLambda2 : kotlin.jvm.internal.Lambda<Any?>, Y3.a_2 {
    /**
     * Values 0 to 21 select the numbered branches, and any other value falls to the else branch.
     */
    val kind: Int
    /**
     * Only kinds 1 and 11 cast target as nullable. Every other branch needs it non-null.
     */
    val target: Any?
    val arg: Any?

    constructor(kind: Int, target: Any?, arg: Any?) : super(0) {
        this.kind = kind
        this.target = target
        this.arg = arg
    }

    /**
     * textSource is not stored. The lambda keeps only range and uriHandler and runs the link
     * branch, kind 14.
     */
    constructor(textSource: G.L0_2, range: O0.g_2, uriHandler: o0_2) : super(0) {
        kind = 14
        target = range
        arg = uriHandler
    }

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val thisObj = target as R.I_2
                val value = thisObj.value as j
                val state = arg as I_2
                val bound = state.b
                // A length is derived from state.b.f's value and the current value, and both are
                // then passed to m_2.
                val length = g0_2(bound.f.value as d4.f_2, value)
                m_2(state, value, length)
            }
            // Returns target when it is non-null. Otherwise it returns a value built from arg.c,
            // but only when arg.S0().n is true; if not, it returns null.
            1 -> {
                ((target as j0.g_2?) ?: (arg as p0_2).takeIf { it.S0().n }?.let { node: p0_2 -> g4.f_2.z(M.a_2.u0(node.c)) })
            }
            2 -> {
                val thisObj = target as M_2
                val searchResult = arg as kotlin.jvm.internal.H_2
                val nodes: k0_2 = thisObj.E
                // Visits every node whose kind set contains bit 8, including delegated ones.
                if ((nodes.f.d and 8) != 0) {
                    var node2 = nodes.e
                    while (node2 != null) {
                        if ((node2.c and 8) != 0) {
                            // The stack is created only when a delegating node has two or more
                            // delegates with bit 8, and it starts with 16 slots.
                            var stack: T.e_2<d0.q_2>? = null
                            var currentModifiers: d0.q_2? = node2
                            while (currentModifiers != null) {
                                if (currentModifiers is L0_2) {
                                    // When g0() is true, a fresh L0.n_2 replaces searchResult.a
                                    // with d set. Later nodes in the walk then write into that new
                                    // object.
                                    if (currentModifiers.g0()) {
                                        val configuration = L0.n_2()
                                        searchResult.a = configuration
                                        configuration.d = true
                                    }
                                    if (currentModifiers.j0()) {
                                        (searchResult.a as L0.n_2).c = true
                                    }
                                    currentModifiers.G(searchResult.a as L0.n_2)
                                } else if ((currentModifiers.c and 8) != 0 && currentModifiers is D0.m_2) {
                                    var delegate: d0.q_2? = (currentModifiers as D0.m_2).p
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.c and 8) != 0) {
                                            count++
                                            if (count == 1) {
                                                currentModifiers = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = T.e_2(arrayOfNulls<d0.q_2>(16))
                                                }
                                                val originalNode2 = currentModifiers
                                                if (originalNode2 != null) {
                                                    stack.b(originalNode2)
                                                    currentModifiers = null
                                                }
                                                stack.b(delegate)
                                            }
                                        }
                                        delegate = delegate.f
                                    }
                                    // With exactly one match, the loop repeats on that delegate
                                    // without popping the stack.
                                    if (count == 1) continue
                                }
                                // The next node comes from D0.f_2.f(stack), and the inner loop
                                // ends when that is null.
                                currentModifiers = D0.f_2.f(stack)
                            }
                        }
                        node2 = node2.e
                    }
                }
                N3.G_2.a
            }
            // Before context.A0().b() runs, each child's i is saved into h and set to
            // Integer.MAX_VALUE. This lets the code afterwards find children that were not given a
            // new i during the pass.
            3 -> {
                val thisObj = target as b0_2
                thisObj.f.h = 0
                thisObj.f.a.y().let {
                    for (i in 0 until it.c) {
                        val measurable = (it.a[i] as M_2).F.q!!
                        measurable.h = measurable.i
                        measurable.i = Integer.MAX_VALUE
                        // Children marked InLayoutBlock are reset to NotUsed before the pass runs.
                        if (measurable.j == D0.K_2.InLayoutBlock) {
                            measurable.j = D0.K_2.NotUsed
                        }
                    }
                }
                val rootNode = thisObj.f.a
                val rootNode2 = thisObj.f.a
                rootNode.y().let {
                    for (i2 in 0 until it.c) {
                        (it.a[i2] as M_2).F.q!!.q
                    }
                }
                val rootForTest: W_2? = thisObj.r().P
                // While P is non-null, each child's Q0() gets k_2 set to the root's k_2 before the
                // pass and set to false after it.
                if (rootForTest != null) {
                    val rootSemanticsNode = rootForTest.k_2
                    (rootNode2.n() as T.b_2<*>).let {
                        for (i3 in 0 until it.a.c) {
                            (it.get(i3) as M_2).E.d.Q0()?.k_2 = rootSemanticsNode
                        }
                    }
                }
                val context = arg as X_2
                context.A0().b()
                if (thisObj.r().P != null) {
                    (rootNode2.n() as T.b_2<*>).let {
                        for (i4 in 0 until it.a.c) {
                            (it.get(i4) as M_2).E.d.Q0()?.k_2 = false
                        }
                    }
                }
                rootNode2.y().let {
                    for (i5 in 0 until it.c) {
                        val measurable2 = (it.a[i5] as M_2).F.q!!
                        // A child whose i is still MAX_VALUE but changed gets n0(true). For
                        // example, h=2 with i=MAX_VALUE qualifies, but h=MAX_VALUE with
                        // i=MAX_VALUE does not.
                        if (measurable2.h != measurable2.i && measurable2.i == Integer.MAX_VALUE) {
                            measurable2.n0(true)
                        }
                    }
                }
                rootNode2.y().let {
                    for (i6 in 0 until it.c) {
                        val measurable3 = (it.a[i6] as M_2).F.q!!
                        // q.c is cleared on every child as the last step.
                        measurable3.q.c = false
                    }
                }
                N3.G_2.a
            }
            4 -> {
                // Kinds 4 and 5 pass a key or motion event to static helpers on E0.G_2, and the
                // helper's return value becomes the result of invoke.
                E0.G_2.g(target as E0.G_2, arg as KeyEvent)
            }
            5 -> {
                E0.G_2.f(target as E0.G_2, arg as MotionEvent)
            }
            6 -> {
                val thisObj = arg as P_2
                val targetObj = target as Y0_2
                val horizontalRange: L0.l_2? = targetObj.e
                val verticalRange: L0.l_2? = targetObj.f
                val oldHorizontal: Float? = targetObj.c
                val oldVertical: Float? = targetObj.d
                // The shift on each axis is the range's current value, read by calling its a
                // lambda, minus the stored old value. It is 0 when the range or the old value is
                // missing.
                val invokeWithDefault: Float = if (horizontalRange == null || oldHorizontal == null) {
                    0f
                } else {
                    ((horizontalRange.a as Y3.a_2).invoke() as Number).toFloat() - oldHorizontal
                }
                val floatValue: Float = if (verticalRange == null || oldVertical == null) {
                    0f
                } else {
                    ((verticalRange.a as Y3.a_2).invoke() as Number).toFloat() - oldVertical
                }
                // When both shifts are 0, nothing is reported. For example, an old value of 10f
                // and a current value of 10f on both axes skips straight to storing the new
                // values.
                if (invokeWithDefault != 0f || floatValue != 0f) {
                    val f = thisObj.A(targetObj.a)
                    val firstNode = thisObj.t().b(thisObj.n) as L0.t_2?
                    if (firstNode != null) {
                        // An IllegalStateException from k or h is swallowed, so one failing sink
                        // does not stop the other sink or the invalidate call.
                        try {
                            val firstSink: C1.h_2? = thisObj.p
                            if (firstSink != null) {
                                firstSink.h(thisObj.k(firstNode))
                            }
                        } catch (e: IllegalStateException) {
                        }
                    }
                    val secondNode = thisObj.t().b(thisObj.o) as L0.t_2?
                    if (secondNode != null) {
                        try {
                            val secondSink: C1.h_2? = thisObj.q_3
                            if (secondSink != null) {
                                secondSink.h(thisObj.k(secondNode))
                            }
                        } catch (e2: IllegalStateException) {
                        }
                    }
                    thisObj.d.invalidate()
                    val scrolledNode = thisObj.t().b(f) as L0.t_2?
                    if (scrolledNode != null) {
                        val node: L0.s_2? = scrolledNode.a
                        if (node != null) {
                            val i: M_2? = node.c
                            // The ranges are handed to s and t, and w(i) is called, only when the
                            // scrolled node and its c both exist.
                            if (i != null) {
                                if (horizontalRange != null) {
                                    thisObj.s.h(f, horizontalRange)
                                }
                                if (verticalRange != null) {
                                    thisObj.t.h(f, verticalRange)
                                }
                                thisObj.w(i)
                            }
                        }
                    }
                }
                // Each non-null range has its stored value refreshed whether or not anything was
                // reported, so the next shift is measured from here.
                if (horizontalRange != null) {
                    targetObj.c = (horizontalRange.a as Y3.a_2).invoke() as Float?
                }
                if (verticalRange != null) {
                    targetObj.d = (verticalRange.a as Y3.a_2).invoke() as Float?
                }
                N3.G_2.a
            }
            7 -> {
                val view = target as E0.b_2
                // Kinds 7 and 8 remove the attach-state listener held in arg from the view in
                // target.
                view.removeOnAttachStateChangeListener((arg as e1_2))
                N3.G_2.a
            }
            8 -> {
                val view2 = target as E0.b_2
                view2.removeOnAttachStateChangeListener((arg as g1_2))
                N3.G_2.a
            }
            9 -> {
                val thisObj = target as androidx.lifecycle.x
                thisObj.f((arg as i1_2))
                N3.G_2.a
            }
            10 -> {
                val newValue = target as T0.E_2
                val selection = newValue.b
                val state = arg as j0_2
                // State is written only when the selection, compared by O0.X_2.a, or the c part
                // differs, so an equal value is never written again.
                if (!O0.X_2.a(selection, (state.value as T0.E_2).b) || newValue.c != (state.value as T0.E_2).c) {
                    state.value = newValue
                }
                N3.G_2.a
            }
            11 -> {
                val thisObj = target as G.L0_2?
                if (thisObj != null) {
                    val mutableVector = thisObj.d
                    // With no functions in d, the cached c is reused. Otherwise a new value is
                    // built by seeding a builder with a and running each function in d on a scope
                    // over that builder.
                    val outerMostState: O0.i_2? = if (mutableVector.isEmpty()) {
                        thisObj.c
                    } else {
                        val builder = O0.e_2()
                        builder.b(thisObj.a)
                        val scope = G.k0_2(builder)
                        val n: Int = mutableVector.size
                        var i2 = 0
                        while (i2 < n) {
                            (mutableVector[i2] as Function1<Any?, *>).invoke(scope)
                            i2++
                        }
                        builder.e()
                    }
                    // The result is cached in c even when it is null.
                    thisObj.c = outerMostState
                    // arg is returned when target is null or no value was produced.
                    if (outerMostState != null) {
                        return outerMostState
                    }
                }
                arg as O0.i_2?
            }
            12 -> {
                val thisObj = target as c0_2
                val runner = thisObj.u
                val imeAction = (arg as T0.n_2).e
                // The ime action from arg is wrapped in T0.l_2 and handed to u, and the branch
                // returns true.
                runner.invoke(T0.l_2(imeAction))
                true
            }
            13 -> {
                val thisObj = target as c0_2
                val requester = arg as i0.r_2
                // When b() is false, a request goes to requester.a. Otherwise b() is called on
                // controller c if it is present. The branch returns true in both cases.
                if (!thisObj.b()) {
                    requester.a(i0.n_2(1, 3))
                } else {
                    val controller: a1_2? = thisObj.c
                    if (controller != null) {
                        (controller as F0).b()
                    }
                }
                true
            }
            14 -> {
                val link = (target as O0.g_2).a as O0.p_2
                val uriHandler = arg as o0_2
                // O0.o_2 links open their URL through an ACTION_VIEW intent. O0.n_2 links call
                // their listener c when it is set. Other link types do nothing.
                if (link is O0.o_2) {
                    // A URL that cannot be opened is ignored.
                    try {
                        val url = link.a
                        try {
                            uriHandler.a.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                        } catch (e1: ActivityNotFoundException) {
                            // ActivityNotFoundException is rethrown as IllegalArgumentException,
                            // and the outer catch then discards it.
                            throw IllegalArgumentException(B0.j0_2.o("Can't open ", url, '.'), e1)
                        }
                    } catch (e1: IllegalArgumentException) {
                    }
                } else if (link is O0.n_2) {
                    val listener: I3.j? = link.c
                    if (listener != null) {
                        listener.a(link)
                    }
                }
                N3.G_2.a
            }
            15 -> {
                val thisObj = target as K.P_2
                val invokeWithDefault = ((arg as j0_2).value as a1.s_2).a
                val anchor1: j0.e_2? = thisObj.g()
                // Packed value returned whenever no position can be computed.
                var result = 9205357640488583168L
                if (anchor1 != null) {
                    val position = anchor1.a
                    val fieldState: c0_2? = thisObj.d
                    val text: O0.i_2? = fieldState?.a?.a
                    // Missing or empty text leaves the fallback value.
                    if (text != null && text.b.length != 0) {
                        val handle = thisObj.o.value as G.N_2?
                        val index: Int = if (handle == null) -1 else S_2.`$SwitchMap$G$N_2`[handle.ordinal]
                        if (index != -1) {
                            val packed: Long = if (index != 1 && index != 2) {
                                if (index != 3) {
                                    throw J0.e_2()
                                }
                                thisObj.j().b and 0xffffffffL
                            } else {
                                thisObj.j().b shr 32
                            }
                            val intBitsToFloat = packed.toInt()
                            val fieldState2: c0_2? = thisObj.d
                            val layout: H0_2? = fieldState2?.d()
                            if (layout != null) {
                                val fieldState3: c0_2? = thisObj.d
                                val text2: O0.i_2? = fieldState3?.a?.a
                                if (text2 != null) {
                                    // The offset from b.b is clamped to the range 0 to the text
                                    // length, then turned into a line index through e.
                                    val currentPosition: Int = M.c_2.x(thisObj.b.b(intBitsToFloat), 0, text2.b.length)
                                    val intBitsToFloat2: Float = j0.e_2.d(layout.d(position))
                                    val other2: U_2 = layout.a
                                    val currentPosition2: Int = other2.e(currentPosition)
                                    val line: O0.r_2 = other2.b
                                    val other3 = other2.f(currentPosition2)
                                    val other4 = other2.g(currentPosition2)
                                    // x is clamped between the line's f and g values in either
                                    // order. For example, with f=40 and g=10, an x of 55 becomes
                                    // 40.
                                    val clampedX: Float = M.c_2.w(intBitsToFloat2, Math.min(other3, other4), Math.max(other3, other4))
                                    // When invokeWithDefault is non-zero, clamping may move x by
                                    // at most half its high 32-bit part, using integer division.
                                    // For example, a high part of 21 allows a shift of 10.
                                    if (!a1.s_2.a(invokeWithDefault, 0L) && Math.abs(intBitsToFloat2 - clampedX) > (invokeWithDefault shr 32).toInt() / 2) {
                                        // Too far from the line: the fallback value stays.
                                    } else {
                                        val top = line.d(currentPosition2)
                                        // y is halfway between the line's d and b values. For
                                        // example, 100 and 140 give 120.
                                        result = h0.d_2.c(clampedX, (line.b(currentPosition2) - top) / 2 + top)
                                    }
                                }
                            }
                        }
                    }
                }
                j0.e_2(result)
            }
            16 -> {
                val thisObj = target as I0
                // The coroutine is launched only when b.d accepts PartiallyExpanded, but the
                // branch returns true either way.
                if (thisObj.b.d.invoke(J0_2.PartiallyExpanded) as Boolean) {
                    (arg as CoroutineScope).launch(block = O.c0_2(thisObj, null, 5) as suspend CoroutineScope.() -> Unit)
                }
                true
            }
            17 -> {
                val thisObj = target as P.o_2
                val owner = thisObj.m
                val progress = thisObj.d().d(arg)
                // A NaN from d().d(arg) skips the update, while g(arg) runs in both cases.
                if (!progress.isNaN()) {
                    val token = owner.a
                    // The progress goes into token.i and token.j is reset to 0f before h(null) is
                    // called.
                    token.i.i(progress)
                    token.j.i(0f)
                    thisObj.h(null)
                }
                thisObj.g(arg)
                N3.G_2.a
            }
            18 -> {
                val thisObj = target as h0.b_2
                thisObj.q.invoke(arg as h0.c_2)
                N3.G_2.a
            }
            19 -> {
                val thisObj = target as kotlin.jvm.internal.H_2
                // Kinds 19 and 21 store their computed value in target's a field.
                thisObj.a = (arg as i0.w_2).J0()
                N3.G_2.a
            }
            20 -> {
                val channel = target as Channel<Any?>
                // trySend does not suspend and its result is ignored, so a value the channel
                // rejects is dropped.
                channel.trySend(arg as Float?)
                N3.G_2.a
            }
            21 -> {
                val thisObj = target as kotlin.jvm.internal.H_2
                thisObj.a = D0.f_2.i((arg as u.F_2), B0.c0_2.a)
                N3.G_2.a
            }
            else -> {
                (target as x0.d_2).d((arg as d0.q_2))
                N3.G_2.a
            }
        }
    }
}
