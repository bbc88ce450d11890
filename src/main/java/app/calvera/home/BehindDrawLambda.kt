/*
 * Draws a layered background as a reusable draw function: a brush-filled rectangle over the whole
 * area, then the line paths, then the circles, then the stroked curves, so each later group paints
 * over the earlier ones. The three lists are held as untyped collections and each element is cast
 * inside its loop, so an element that doesn't match the class the mode expects throws
 * ClassCastException while drawing.
 */
package app.calvera.home

import app.home.HomeCachedParticleDraw
import app.home.HomeCachedWave
import app.home.HomeCachedDecorationCurve
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.util.fastForEach

// Background drawing shared by two screens: mode 0 draws this package's cached shapes,
// any other mode draws the home screen's cached shapes.
class BehindDrawLambda(
    private val brush: Brush,
    private val lines: List<*>,
    private val bars: ArrayList<*>,
    private val dots: ArrayList<*>,
    private val mode: Int
) : (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) = when (mode) {
        0 -> drawScope.run {
            // Painted first and sized to the full draw area, so every shape drawn below lands on
            // top of this fill.
            drawRect(brush, Offset(0f, 0f), size)

            lines.forEach { line ->
                line as CachedWave
                drawPath(line.path, line.color)
            }

            bars.fastForEach { bar ->
                bar as CachedParticleDraw
                drawCircle(bar.color, bar.radius, bar.center)
                // The glow circle shares the center and is drawn after the core circle, so it lies
                // on top of it.
                drawCircle(bar.glowColor, bar.glowRadius, bar.center)
            }

            dots.fastForEach { node ->
                node as CachedDecorationCurve
                drawPath(node.path, node.color, style = Stroke(width = node.strokeWidth, cap = StrokeCap.Round))
                // Halo pass: triple the width at 30% of the curve's alpha, e.g. width 2 and alpha
                // 0.8 become width 6 and alpha 0.24.
                drawPath(node.path, node.color.copy(alpha = node.color.alpha * 0.3f), style = Stroke(width = node.strokeWidth * 3f, cap = StrokeCap.Round))
            }
        }
        else -> drawScope.run {
            // Same drawing order as mode 0; only the classes the elements are cast to differ.
            drawRect(brush, Offset(0f, 0f), size)

            lines.forEach { line ->
                line as HomeCachedWave
                drawPath(line.path, line.color)
            }

            bars.fastForEach { bar ->
                bar as HomeCachedParticleDraw
                drawCircle(bar.color, bar.radius, bar.center)
                drawCircle(bar.glowColor, bar.glowRadius, bar.center)
            }

            dots.fastForEach { node ->
                node as HomeCachedDecorationCurve
                drawPath(node.path, node.color, style = Stroke(width = node.strokeWidth, cap = StrokeCap.Round))
                drawPath(node.path, node.color.copy(alpha = node.color.alpha * 0.3f), style = Stroke(width = node.strokeWidth * 3f, cap = StrokeCap.Round))
            }
        }
    }
}
