/*
 * Places one placeable through d0_2 using a mode fixed at construction: mode 0 passes the offsets
 * negated, mode 1 centres it, mode 2 goes through k, and any other mode passes the offsets
 * unchanged.
 */
package app.handwriting

import B0.d0_2
import B0.e0_2
import kotlin.jvm.internal.Lambda
import settings.SettingsRowKt

/** Places [placeable] according to [mode]: mirrored, centred, via the alternate placement, or as given. */
class DrawPlacementBlock(
    private val placeable: e0_2,
    private val horizontal: Int,
    private val vertical: Int,
    private val mode: Int,
) : Lambda<Unit>(1), Function1<d0_2, Unit> {

    /**
     * This form always builds the centring block, mode 1.
     */
    constructor(horizontal: Int, placeable: e0_2, vertical: Int) : this(placeable, horizontal, vertical, 1)

    override fun invoke(scope: d0_2) {
        when (mode) {
            0 -> d0_2.g(scope, placeable, -horizontal, -vertical)
            // Each offset is half the leftover, rounded: a horizontal of 100 and an a of 60 give
            // 20; a negative leftover gives a negative offset.
            1 -> d0_2.g(
                scope,
                placeable,
                SettingsRowKt.toRoundedInt((horizontal - placeable.a) / 2.0f),
                SettingsRowKt.toRoundedInt((vertical - placeable.b) / 2.0f),
            )
            2 -> d0_2.k(scope, placeable, horizontal, vertical)
            else -> d0_2.g(scope, placeable, horizontal, vertical)
        }
    }
}
