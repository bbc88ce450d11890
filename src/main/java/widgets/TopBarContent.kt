/*
 * Draws the settings screen's top bar: an icon button that calls navigateBack on the given
 * activity bridge, followed by the settings title. Both take the caller's title colour, and the
 * title's 18 sp size is scaled by fontScale.
 */
package widgets

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lansano.ui.ActivityBridge
import com.zalleren.android.R

/** The settings screen's top bar: back and the title. */
@Composable
fun TopBarContent(activity: ActivityBridge, titleColor: Color, fontScale: Float) {
    // statusBarsPadding keeps the bar below the status bar when the screen draws edge to edge.
    Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { activity.navigateBack() }) {
            // The back label doubles as the icon's content description, so accessibility services
            // announce the button by it.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.home_back), tint = titleColor)
        }
        Text(stringResource(R.string.menu_settings), color = titleColor, fontSize = 18.sp * fontScale, fontWeight = FontWeight.Medium)
    }
}
