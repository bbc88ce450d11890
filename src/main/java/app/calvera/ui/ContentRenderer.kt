/*
 * Builds the composable title bar for a calvera screen: a full-width row below the status bar,
 * with a back button on the left and a centred, weighted title filling the rest. The function
 * itself only picks which lambda to return. The cast of owner and every state read happen later,
 * when the returned lambda is composed, so a mismatched owner fails at composition rather than
 * here. Both branches read textState during composition, so changing that state recomposes the
 * title.
 */
package app.calvera.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.lansano.nav.WebBackAction
import app.lansano.ui.ActivityBridge

/**
 * Title row with a back button. [kind] 0 expects a [CalveraMainNavigator] as [owner],
 * any other value an [ActivityBridge]. Falls back to a string resource while the title is unset.
 */
fun ContentRenderer(
    owner: Any?,
    color: Color,
    selection: MutableState<Any?>,
    iconColor: Color,
    textState: MutableState<Any?>,
    kind: Int,
): @Composable () -> Unit {
    // Only kind 0 takes the navigator branch; every other value, negative ones included, falls
    // through to the bridge branch below.
    if (kind == 0) {
        return {
            val navigator = owner as CalveraMainNavigator
            Row(
                modifier = Modifier
                    .fillMaxWidth(1.0f)
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // remember keyed on the navigator keeps one BackAction across recompositions and
                // builds a new one only when the navigator instance changes. selection is not a
                // key, so the remembered action keeps the state object it was first given.
                val onBack = remember(navigator) { BackAction(navigator, selection, 0) }
                IconButton(onClick = onBack, content = BackIcon(0, iconColor))
                // A null title falls back to the string resource below, and a non-String value in
                // textState makes this cast throw.
                val txt = textState.value as String?
                Text(
                    text = txt ?: stringResource(2131689499),
                    modifier = Modifier.weight(1f),
                    color = color,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
    return {
        val bridge = owner as ActivityBridge
        Row(
            modifier = Modifier
                .fillMaxWidth(1.0f)
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This is the same keyed remember as in the other branch, but it uses WebBackAction
            // with kind 1, and BackIcon below also gets 1.
            val onBack = remember(bridge) { WebBackAction(bridge, selection, 1) }
            IconButton(onClick = onBack, content = BackIcon(1, iconColor))
            val txt = textState.value as String?
            Text(
                text = txt ?: stringResource(2131689499),
                modifier = Modifier.weight(1f),
                color = color,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }
    }
}
