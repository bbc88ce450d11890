/*
 * Builds background modifiers that paint a vertical gradient, three filled wave shapes, four
 * stroked decorative curves and particle dots with glows. The two functions follow the same steps.
 * They differ only in their color, particle and curve types and in which wave helper they call.
 * All paths and particle positions are computed in the drawWithCache block and replayed in
 * onDrawBehind. Because the particle time term is multiplied by zero, the scene is static.
 */
package app.calvera.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import app.calvera.home.SeasonalColors
import app.home.SeasonalCurveData
import app.home.SeasonalCurvePath
import app.home.SeasonalParticle
import app.home.SeasonalParticleDrawData
import app.ui.text.ComposeUtils
import app.ui.text.ComposeUtils as HomeComposeUtils
import kotlin.math.cos
import kotlin.math.sin

@Composable
private fun WaveBackgroundDrawer(
    gradientColors: GradientColors,
    isExpanded: Boolean,
    baseAccentColor: Color,
    particles: List<Particle>
): Modifier {
    // The cache block reruns when the drawing size changes or when state read inside it changes.
    // Otherwise each frame only replays the draw calls.
    return Modifier.drawWithCache {
        val width = size.width
        val height = size.height

        // 渐变背景
        val brush = Brush.verticalGradient(listOf(gradientColors.top, gradientColors.bottom))

        // Horizontal offsets are scaled against a 375-unit reference width. For a 750px-wide area,
        // scale is 2, so the curves start 40px left of the edge.
        val scale = width / 375f

        // 3条波形
        val wave1 = ComposeUtils.createAnimatedWave(
            180f, 30f, scale, width, height, 0.65f, baseAccentColor.copy(alpha = 0.08f)
        )
        // Only the second wave reacts to isExpanded, receiving 50 instead of 40 as its second
        // argument.
        val wave2 = ComposeUtils.createAnimatedWave(
            230f, if (isExpanded) 50f else 40f, scale, width, height, 1.35f, baseAccentColor.copy(alpha = 0.12f)
        )
        val wave3 = ComposeUtils.createAnimatedWave(
            300f, 30f, scale, width, height, 2.1f, baseAccentColor.copy(alpha = 0.06f)
        )
        val waves = listOf(wave1, wave2, wave3)

        // 粒子
        val particleDraws = particles.map { particle ->
            val time = particle.speed * 0f
            // Kotlin's % keeps the sign of the dividend, so a negative sum stays negative instead
            // of wrapping to the right side. With initialX 0.5, width 400 and phase 0, x is 200.
            val x = (sin(time + particle.phase) * 50f + particle.initialX * width) % width
            // With phase 0 the cosine term adds 30, so initialY 0.5 on a 600-high area gives y =
            // 330.
            val y = (cos(time * 0.5f + particle.phase) * 30f + particle.initialY * height) % height
            // The phase factor ranges from 0.4 to 1.0, so it dims each particle's base alpha by up
            // to 60%.
            val alpha = particle.alpha * (sin(0f + particle.phase) * 0.3f + 0.7f)
            // The glow has 2.5 times the particle radius and 30% of its alpha.
            ParticleDrawData(
                Offset(x, y),
                particle.radius,
                Color.White.copy(alpha = alpha),
                particle.radius * 2.5f,
                Color.White.copy(alpha = alpha * 0.3f)
            )
        }

        // 装饰曲线（静态）
        val curves = listOf(
            CurveData(120f, 100f, 80f, 20f, 0.12f, 2.5f),
            CurveData(60f, 40f, 30f, 10f, 0.08f, 2.0f),
            CurveData(200f, 180f, 160f, 140f, 0.06f, 1.5f),
            CurveData(35f, 25f, 15f, 5f, 0.05f, 1.0f)
        ).map { curve ->
            val path = Path()
            // Each curve runs from 20 scaled units left of the edge to 20 right of it, so its ends
            // fall outside the area. The y values are unscaled pixels.
            path.moveTo(-20f * scale, curve.startY)
            path.cubicTo(
                width * 0.3f, curve.control1Y,
                width * 0.8f, curve.control2Y,
                20f * scale + width, curve.endY
            )
            CurvePath(path, baseAccentColor.copy(alpha = curve.alpha), curve.strokeWidth)
        }

        // The drawing order sets the layering: gradient first, then filled waves, then stroked
        // curves, and particles last.
        onDrawBehind {
            drawRect(brush = brush)
            waves.forEach { wave ->
                drawPath(path = wave.path, color = wave.color)
            }
            curves.forEach { curve ->
                drawPath(path = curve.path, color = curve.color, style = Stroke(width = curve.strokeWidth))
            }
            particleDraws.forEach { particle ->
                drawCircle(color = particle.glowColor, radius = particle.glowRadius, center = particle.center)
                drawCircle(color = particle.color, radius = particle.radius, center = particle.center)
            }
        }
    }
}

/**
 * Follows the same steps as WaveBackgroundDrawer, but takes its gradient ends from SeasonalColors
 * and builds its waves with createSeasonalWave.
 */
@Composable
private fun SeasonalWaveBackgroundDrawer(
    seasonalColors: SeasonalColors,
    isExpanded: Boolean,
    baseAccentColor: Color,
    particles: List<SeasonalParticle>
): Modifier {
    return Modifier.drawWithCache {
        val width = size.width
        val height = size.height

        // 渐变背景
        val brush = Brush.verticalGradient(listOf(seasonalColors.topGradient, seasonalColors.bottomGradient))

        // Uses the same 375-unit reference width as WaveBackgroundDrawer.
        val scale = width / 375f

        // 3条波形
        val wave1 = HomeComposeUtils.createSeasonalWave(
            180f, 30f, scale, width, height, 0.65f, baseAccentColor.copy(alpha = 0.08f)
        )
        val wave2 = HomeComposeUtils.createSeasonalWave(
            230f, if (isExpanded) 50f else 40f, scale, width, height, 1.35f, baseAccentColor.copy(alpha = 0.12f)
        )
        val wave3 = HomeComposeUtils.createSeasonalWave(
            300f, 30f, scale, width, height, 2.1f, baseAccentColor.copy(alpha = 0.06f)
        )
        val waves = listOf(wave1, wave2, wave3)

        // 粒子
        val particleDraws = particles.map { particle ->
            val time = particle.speed * 0f
            // The position and alpha formulas match WaveBackgroundDrawer, so seasonal particles
            // are placed and dimmed exactly as there.
            val x = (sin(time + particle.phase) * 50f + particle.initialX * width) % width
            val y = (cos(time * 0.5f + particle.phase) * 30f + particle.initialY * height) % height
            val alpha = particle.alpha * (sin(0f + particle.phase) * 0.3f + 0.7f)
            SeasonalParticleDrawData(
                Offset(x, y),
                particle.radius,
                Color.White.copy(alpha = alpha),
                particle.radius * 2.5f,
                Color.White.copy(alpha = alpha * 0.3f)
            )
        }

        // 装饰曲线（静态）
        val curves = listOf(
            SeasonalCurveData(120f, 100f, 80f, 20f, 0.12f, 2.5f),
            SeasonalCurveData(60f, 40f, 30f, 10f, 0.08f, 2.0f),
            SeasonalCurveData(200f, 180f, 160f, 140f, 0.06f, 1.5f),
            SeasonalCurveData(35f, 25f, 15f, 5f, 0.05f, 1.0f)
        ).map { curve ->
            val path = Path()
            path.moveTo(-20f * scale, curve.startY)
            path.cubicTo(
                width * 0.3f, curve.control1Y,
                width * 0.8f, curve.control2Y,
                20f * scale + width, curve.endY
            )
            SeasonalCurvePath(path, baseAccentColor.copy(alpha = curve.alpha), curve.strokeWidth)
        }

        // The layering matches WaveBackgroundDrawer: gradient, waves, curves, then the glow and
        // core of each particle.
        onDrawBehind {
            drawRect(brush = brush)
            waves.forEach { wave ->
                drawPath(path = wave.path, color = wave.color)
            }
            curves.forEach { curve ->
                drawPath(path = curve.path, color = curve.color, style = Stroke(width = curve.strokeWidth))
            }
            particleDraws.forEach { particle ->
                drawCircle(color = particle.glowColor, radius = particle.glowRadius, center = particle.center)
                drawCircle(color = particle.color, radius = particle.radius, center = particle.center)
            }
        }
    }
}
