/*
 * Implements a drawing callback over DrawScope, so an instance can be passed wherever a
 * (DrawScope) -> Unit is expected, and paints a preview sized to the scope's current width and
 * height. The private LangType extensions at the bottom map a theme's background, accent and text
 * colours onto gradient start, gradient end and wave roles, and invoke reads them on every draw.
 * Every shape is placed by fractions of width and height, except the dots' fixed 3 px radius.
 */
package app.calvera.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.calvera.theme.LangType

// Draws a vertical gradient background, a translucent wave and four small dots.
class CanvasDrawer(
    val theme: LangType,
    val kind: Int,
) : (DrawScope) -> Unit {
    /**
     * Paints in a fixed order: the gradient first, then the wave over it, then the dots on top.
     * The wave's 0.3 alpha lets the gradient show through. Both branches of kind run the same
     * steps, so every kind yields the same picture.
     */
    override fun invoke(
        drawScope: DrawScope,
    ) {
        when (kind) {
            0 -> {
                val width = drawScope.size.width
                val height = drawScope.size.height
                // verticalGradient starts at y = 0 by default and ends at endY = height, so the
                // colour change spans the full height. size = drawScope.size fills the whole area
                // from the origin.
                drawScope.drawRect(
                    brush = Brush.verticalGradient(
                        listOf(
                            theme.gradientStart,
                            theme.gradientEnd,
                        ),
                        endY = height,
                    ),
                    size = drawScope.size,
                )
                drawScope.drawPath(
                    Path().apply {
                        // The wave's edge sits at 70% of the height at both sides. On a 400 × 200
                        // canvas it starts at (0, 140), bulges up through (100, 130) toward the
                        // control point (100, 120), returns to (200, 140), dips through (300, 150)
                        // and ends at (400, 140).
                        moveTo(x = 0f, y = height * 0.7f)
                        quadraticTo(
                            x1 = width * 0.25f,
                            y1 = height * 0.6f,
                            x2 = width * 0.5f,
                            y2 = height * 0.7f,
                        )
                        quadraticTo(
                            x1 = width * 0.75f,
                            y1 = height * 0.8f,
                            x2 = width,
                            y2 = height * 0.7f,
                        )
                        // Dropping to the bottom-right and then the bottom-left corner before
                        // close() turns the curve into a filled band covering the lower part of
                        // the canvas.
                        lineTo(
                            x = width,
                            y = height,
                        )
                        lineTo(x = 0f, y = height)
                        close()
                    },
                    color = theme.waveColor.copy(alpha = 0.3f),
                )
                // Dot centres scale with the canvas while the radius does not: on a 400 × 200
                // canvas the first dot lands at (80, 60).
                for (offset in listOf(
                    Offset(width * 0.2f, height * 0.3f),
                    Offset(width * 0.8f, height * 0.2f),
                    Offset(width * 0.6f, height * 0.5f),
                    Offset(width * 0.3f, height * 0.8f),
                )) {
                    drawScope.drawCircle(
                        radius = 3f,
                        color = Color.White.copy(alpha = 0.6f),
                        center = offset,
                    )
                }
            }

            else -> {
                val width = drawScope.size.width
                val height = drawScope.size.height
                drawScope.drawRect(
                    brush = Brush.verticalGradient(
                        listOf(
                            theme.gradientStart,
                            theme.gradientEnd,
                        ),
                        endY = height,
                    ),
                    size = drawScope.size,
                )
                drawScope.drawPath(
                    Path().apply {
                        moveTo(x = 0f, y = height * 0.7f)
                        quadraticTo(
                            x1 = width * 0.25f,
                            y1 = height * 0.6f,
                            x2 = width * 0.5f,
                            y2 = height * 0.7f,
                        )
                        quadraticTo(
                            x1 = width * 0.75f,
                            y1 = height * 0.8f,
                            x2 = width,
                            y2 = height * 0.7f,
                        )
                        lineTo(
                            x = width,
                            y = height,
                        )
                        lineTo(x = 0f, y = height)
                        close()
                    },
                    color = theme.waveColor.copy(alpha = 0.3f),
                )
                for (offset in listOf(
                    Offset(width * 0.2f, height * 0.3f),
                    Offset(width * 0.8f, height * 0.2f),
                    Offset(width * 0.6f, height * 0.5f),
                    Offset(width * 0.3f, height * 0.8f),
                )) {
                    drawScope.drawCircle(
                        radius = 3f,
                        color = Color.White.copy(alpha = 0.6f),
                        center = offset,
                    )
                }
            }
        }
    }

}

/** A skin's preview: its page background into its accent, with a wave in its text colour. */
private val LangType.gradientStart: Color get() = backgroundColor
private val LangType.gradientEnd: Color get() = accentColor
private val LangType.waveColor: Color get() = textColor
