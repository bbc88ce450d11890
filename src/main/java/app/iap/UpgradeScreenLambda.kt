/*
 * Draws the upgrade screen in Compose. Variant 0 draws only the title bar, and every other variant
 * draws the full screen: a column whose elevated surface holds the variant 0 bar, followed by the
 * view model's Content. Colors come from the ThemeColors passed in, and clicks go to
 * UpgradeClickLambda variant 1.
 */
package app.iap

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors

class UpgradeScreenLambda(
    private val variant: Int,
    private val uiState: ThemeColors,
    private val viewModel: LansanoUpgradeView
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                // Title bar: icon button, centered title and a spacer balancing the button
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Keying remember on viewModel keeps one click handler across recompositions
                    // and creates a new one only when the view model changes.
                    val onClick = remember(viewModel) { UpgradeClickLambda(viewModel, 1) }
                    IconButton(onClick = onClick) {
                        // The button's icon content is drawn by ScreenSectionContent using the
                        // same theme colors.
                        ScreenSectionContent(state = uiState)
                    }
                    // Weight 1f gives the title all the width left between the button and the
                    // spacer, and the text is centered within that width.
                    Text(
                        text = stringResource(2131689942),
                        modifier = Modifier.weight(1f),
                        color = uiState.textColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Default,
                        textAlign = TextAlign.Center
                    )
                    // The title lines up with the row's centre only while this width equals the
                    // icon button's width, so change both together.
                    Spacer(modifier = Modifier.width(48.dp))
                }
            }
            else -> {
                Column(modifier = Modifier.fillMaxSize()) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(1.0f),
                        color = uiState.surfaceColor,
                        shadowElevation = 4.dp
                    ) {
                        // Reuses this class with variant 0 to draw the title bar inside the
                        // surface with the same colors and view model.
                        UpgradeScreenLambda(0, uiState, viewModel)()
                    }
                    // The view model's content fills the column below the elevated bar.
                    viewModel.Content()
                }
            }
        }
    }
}
