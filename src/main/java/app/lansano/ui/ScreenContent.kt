/*
 * Draws a full-width header row: an info icon button that calls showCurrentDictDesc on the bridge,
 * then a bold, centered title from a string resource. The caller supplies the title color, the
 * theme colors used for the icon tint, and a font scale fs that multiplies the title size.
 */
package app.lansano.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors
import com.zalleren.android.R

@Composable
fun ScreenContent(vm: ActivityBridge, fs: Float, color: Color, themeColors: ThemeColors) {
    // statusBarsPadding keeps the row below the system status bar, and the 16 by 12 dp padding is
    // added inside that.
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
            IconButton(
                onClick = vm::showCurrentDictDesc,
            ) {
                Icon(
                    Icons.Filled.Info,
                    contentDescription = null,
                    tint = themeColors.textPrimary,
                )
            }
            // Weight 1f gives the title all the width the icon button leaves, so the text is
            // centered within that rest; with fs at 1.5 the size is 30 sp.
            Text(
                text = stringResource(R.string.current_dict_prefix),
                modifier = Modifier.weight(1f),
                color = color,
                fontSize = 20.sp * fs,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

    }
}
