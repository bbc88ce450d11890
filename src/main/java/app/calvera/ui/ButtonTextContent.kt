/*
 * Draws the feedback_empty string in the theme's accent color at 16 sp scaled by alpha, so alpha
 * 1.5 gives 24 sp.
 */
package app.calvera.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.zalleren.android.R
import app.calvera.theme.ThemeColors

@Composable
fun ButtonTextContent(
    alpha: Float,
    theme: ThemeColors
) {
    Text(
        text = stringResource(R.string.feedback_empty),
        color = theme.accent,
        fontSize = 16.sp * alpha
    )
}
