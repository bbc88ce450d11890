/*
 * Provides two fixed function objects: newPathMeasure passes a new PathMeasure to k0.k on each
 * call, and noOp returns Unit.
 */
package app.graphics

import android.graphics.PathMeasure

class PathMeasureFactory private constructor(private val caseIndex: Int) : () -> Any {

    companion object {
        val newPathMeasure = PathMeasureFactory( 0)
        val noOp = PathMeasureFactory( 1)
    }

    override operator fun invoke(): Any = when (caseIndex) {
         0 -> k0.k(PathMeasure())
        else -> Unit
    }
}
