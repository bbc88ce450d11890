/*
 * Shows the current string of a shared mutable state as bold, centred 18sp text in a fixed colour,
 * for use inside an animated visibility block.
 */
package app.calvera.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

class AnimatedTextContent(private val textColor: Color, private val textSource: MutableState<String>) {
    @Composable
    fun AnimatedVisibilityScope.invoke() {
        // Reading textSource.value here makes Compose redraw this Text whenever the state's string
        // changes.
        Text(
            text = textSource.value,
            color = textColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}
