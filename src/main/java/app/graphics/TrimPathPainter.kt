/*
 * Draws a path built from trimmedPathList, optionally cut to a fractional segment. draw rebuilds
 * basePath when needsRebuild is set, or only recomputes the trimmed copy when pathDirty is set. It
 * then draws workingPath once with startPath and once with endPath, whenever each is non-null.
 * updatePath measures basePath and copies the part from endFraction to trimEnd, shifted by offset,
 * into workingPath. When no trimming is needed, it reuses basePath directly.
 */
package app.graphics

import android.graphics.Path

class TrimPathPainter : DrawableNode() {
    val basePath: k0.j = k0.l_2.a()
    var workingPath: k0.j = basePath

    var startPath: k0.r_2? = null
    var endPath: k0.r_2? = null
    var needsRebuild = true
    var needsMeasure = true
    var trimmedPathList: List<*> = emptyList<Any>()
    var trimEnd: Float = 1.0f
    var endFraction: Float = 0.0f
    var offset: Float = 0.0f

    /**
     * The measure object is created without synchronization on the first updatePath call that
     * actually trims.
     */
    val measureHolder: Lazy<Any> = lazy(LazyThreadSafetyMode.NONE, PathMeasureFactory.newPathMeasure)
    /**
     * Rebuilt from startFraction, strokeMiterLimit, strokeCap and strokeJoin when needsMeasure is
     * set, so code that changes those fields must also set needsMeasure.
     */
    var measureCache: m0.j? = null

    var startFraction: Float = 0.0f
    var strokeCap: Int = 0
    var strokeJoin: Int = 0
    var strokeMiterLimit: Float = 4.0f

    var strokeAlpha: Float = 1.0f
    var drawAlpha: Float = 1.0f
    var pathDirty = false

    override fun draw(drawScope: m0.f_2) {
        if (needsRebuild) {
            ListItemLambda.buildPath(trimmedPathList, basePath)
            updatePath()
        } else if (pathDirty) {
            updatePath()
        }
        // Both flags are cleared after any rebuild, so the next frame reuses workingPath
        // unchanged.
        needsRebuild = false
        pathDirty = false

        startPath?.let {
            m0.f_2.H(drawScope, workingPath, it, strokeAlpha, null, 56)
        }

        endPath?.let { endPath ->
            if (needsMeasure || measureCache == null) {
                measureCache = m0.j(startFraction, strokeMiterLimit, strokeCap, strokeJoin)
                needsMeasure = false
            }
            m0.f_2.H(drawScope, workingPath, endPath, drawAlpha, measureCache, 48)
        }
    }

    fun updatePath() {
        val endFrac = endFraction
        val trimEndVal = trimEnd

        // The default values 0 and 1 cover the whole path, so workingPath aliases basePath and
        // nothing is copied.
        if (endFrac == 0.0f && trimEndVal == 1.0f) {
            workingPath = basePath
            return
        }

        // The first trimmed pass allocates a separate path so the segment never overwrites
        // basePath; later passes rewind and reuse that path.
        if (workingPath == basePath) {
            workingPath = k0.l_2.a()
        } else {
            // Keep the fill type across the rewind (1 = even-odd, 0 = non-zero)
            val fillType = if (workingPath.a.fillType == Path.FillType.EVEN_ODD) 1 else 0
            workingPath.a.rewind()
            workingPath.i(fillType)
        }

        (measureHolder.value as k0.k).a.setPath(basePath.a, false)

        // The measure is reset to basePath on every pass, so its length tracks the latest rebuild.
        val totalLength = (measureHolder.value as k0.k).a.length
        val offsetVal = offset

        // Example: with endFraction 0.8, trimEnd 1.0, offset 0.1 and a length of 100, trimStart is
        // 90 and trimEndPos is about 10. The range wraps, so the segments 90 to 100 and 0 to 10
        // are both appended.
        val trimStart = (endFrac + offsetVal) % 1.0f * totalLength
        val trimEndPos = (trimEndVal + offsetVal) % 1.0f * totalLength

        // The trimmed range wraps around the end of the path
        if (trimStart > trimEndPos) {
            (measureHolder.value as k0.k).a(trimStart, totalLength, workingPath)
            (measureHolder.value as k0.k).a(0.0f, trimEndPos, workingPath)
        } else {
            (measureHolder.value as k0.k).a(trimStart, trimEndPos, workingPath)
        }
    }

    /**
     * Delegates to basePath, so the text shows the untrimmed path.
     */
    override fun toString(): String = basePath.toString()
}
