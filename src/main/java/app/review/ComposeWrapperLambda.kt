/*
 * Keeps the arguments of one composable call so the call can be run again with a new composer.
 * Each constructor stores its own argument layout in the same shared fields and sets mode to
 * record which layout it was. invoke casts the fields back to the types for that mode and forwards
 * them, with the composer, to a.a_2.i for mode 0 or to y0_2.b otherwise. The result is N3.G_2.a.
 */
package app.review

import O.y0_2

import k0.l0_2

import kotlin.jvm.functions.Function1

/**
 * Two-argument lambda that calls a composable again with its captured arguments.
 * Mode 0 calls a.a_2.i, mode 1 calls y0_2.b.
 */
class ComposeWrapperLambda : kotlin.jvm.internal.Lambda<Any?>, Y3.d_2 {
    /**
     * Set only by the constructors: the first sets 1 and the second sets 0. invoke handles any
     * non-zero value the way it handles mode 1.
     */
    val mode: Int
    /**
     * These fields are typed Any? because the two constructors store different types in them.
     * invoke casts them back according to mode.
     */
    val first: Any?
    val owner: d0.r_2
    val flag: Boolean
    val state: Any?
    val controller: Any?
    val listener: Any?
    val provider: Any?
    val config: z.K_2
    val callback: N3.f_2
    /**
     * This value is passed on with its lowest bit forced on (changedBits or 1) and then through
     * R.z_2.r. For example, 4 becomes 5.
     */
    val changedBits: Int
    /**
     * Mode 0 wraps this value in R.z_2.r, while mode 1 passes it unchanged.
     */
    val defaultsBits: Int

    constructor(
        first: Y3.a_2,
        owner: d0.r_2,
        flag: Boolean,
        state: l0_2,
        controller: O.n_2,
        listener: O.q_2,
        provider: u.q_2,
        config: z.K_2,
        callback: Z.d_2,
        changedBits: Int,
        defaultsBits: Int
    ) : super(2) {
        this.mode = 1
        this.first = first
        this.owner = owner
        this.flag = flag
        this.state = state
        this.controller = controller
        this.listener = listener
        this.provider = provider
        this.config = config
        this.callback = callback
        this.changedBits = changedBits
        this.defaultsBits = defaultsBits
    }

    constructor(
        owner: d0.r_2,
        first: I_2,
        state: c_2,
        config: z.K_2,
        controller: w.k,
        flag: Boolean,
        listener: z.h_2,
        provider: z.f_2,
        callback: Function1<*, *>,
        changedBits: Int,
        defaultsBits: Int
    ) : super(2) {
        this.mode = 0
        this.owner = owner
        this.first = first
        this.state = state
        this.config = config
        this.controller = controller
        this.flag = flag
        this.listener = listener
        this.provider = provider
        this.callback = callback
        this.changedBits = changedBits
        this.defaultsBits = defaultsBits
    }

    override fun invoke(p0: Any?, p1: Any?): Any? {
        // The first argument must be an R.n_2 and becomes the composer argument. The second
        // argument is ignored.
        val composer = p0 as R.n_2
        when (mode) {
            0 -> a.a_2.i(
                owner,
                first as I_2,
                state as c_2,
                config,
                controller as w.k,
                flag,
                listener as z.h_2,
                provider as z.f_2,
                callback as Function1<*, *>,
                composer,
                R.z_2.r(changedBits or 1),
                R.z_2.r(defaultsBits)
            )
            else -> y0_2.b(
                first as Y3.a_2,
                owner,
                flag,
                state as l0_2,
                controller as O.n_2,
                listener as O.q_2,
                provider as u.q_2,
                config,
                callback as Z.d_2,
                composer,
                R.z_2.r(changedBits or 1),
                defaultsBits
            )
        }
        return N3.G_2.a
    }
}
