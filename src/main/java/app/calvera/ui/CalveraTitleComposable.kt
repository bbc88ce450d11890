/*
 * Draws the skin screen's title bar as a full-width row below the status bar, holding a back arrow
 * and a bold title, both in the theme's text colour.
 */
package app.calvera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors
import com.zalleren.android.R

@Composable
fun CalveraTitleComposable(
    navigator: CalveraMainNavigator,
    fontSize: Float,
    theme: ThemeColors
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The click lambda is remembered per navigator, so recompositions with the same navigator
        // reuse one lambda and a new navigator rebuilds it; it calls onBack, so tapping the arrow
        // runs the activity's back handling.
        val onClose = remember(navigator) {
            { navigator.onBack() }
        }
        IconButton(onClick = onClose) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null, tint = theme.textColor)
        }
        // Weight 1f gives the title all width left after the button, so it is centred in that
        // remainder, not the whole row; a factor of 1.5 gives 30sp.
        Text(
            text = stringResource(R.string.calvera_skin_title),
            modifier = Modifier.weight(1f),
            color = theme.textColor,
            // Base size of 20sp scaled by the given factor
            fontSize = 20.sp * fontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
