/*
 * Draws a header row with an icon button on the left and a bold title that fills the remaining
 * width, its size scaled by a shared font-scale state. The host is cast to a different type for
 * each variant, and that type's click wrapper becomes the button's action.
 */
package app.calvera.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors
import app.ui.components.TopBarIcon
import app.lansano.ui.ActivityBridge
import app.lansano.ui.ActivityBridgeClick

// Title row with a leading icon button; variant 0 serves the Calvera screen, any other value the Lansano screen.
class LazyItem(
    private val host: Any,
    private val textColor: Color,
    private val colors: ThemeColors,
    private val fontScale: State<Float>,
    private val variant: Int,
) {
    @Composable
    fun invoke() {
        when (variant) {
            0 -> {
                // The cast throws ClassCastException when host is not a ComposeHelper, so variant
                // 0 must be paired with such a host.
                val helper = host as ComposeHelper
                // statusBarsPadding keeps the row below the status bar before the 16dp side and
                // 12dp vertical padding apply.
                Row(
                    modifier = Modifier.fillMaxWidth(1f).statusBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Keyed on helper, remember reuses one click object across recompositions and
                    // builds a new one only when the helper instance changes.
                    val onClick = remember(helper) { ComposeHelperClick(helper, 0) }
                    IconButton(onClick = onClick) {
                        TopBarIcon(colors, 9)
                    }
                    // weight(1f) gives the title the width left after the button, so it is centred
                    // in that space. The font size is 20sp times the scale, so a scale of 1.5
                    // gives 30sp.
                    Text(
                        text = stringResource(2131689873),
                        modifier = Modifier.weight(1f),
                        color = textColor,
                        fontSize = 20.sp * fontScale.value,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            else -> {
                // Any non-zero variant lands here and needs host to be an ActivityBridge, or the
                // cast throws.
                val bridge = host as ActivityBridge
                Row(
                    modifier = Modifier.fillMaxWidth(1f).statusBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val onClick = remember(bridge) { ActivityBridgeClick(bridge, 0) }
                    IconButton(onClick = onClick) {
                        // Only the icon argument and the host type differ from the variant 0
                        // branch.
                        TopBarIcon(colors, 27)
                    }
                    Text(
                        text = stringResource(2131689873),
                        modifier = Modifier.weight(1f),
                        color = textColor,
                        fontSize = 20.sp * fontScale.value,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
