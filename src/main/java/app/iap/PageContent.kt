/*
 * Draws a page's own title bar as one row: a back button whose handler is picked by variant and
 * sent to the owner's navigator, then the title text read from shared state. The WebView and title
 * are MutableState holders owned by the caller, so the bar shows the current title on
 * recomposition and passes the current WebView on each click.
 */
package app.iap

import android.webkit.WebView
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors
import app.calvera.theme.TitleBarBackIcon
import app.calvera.ui.CalveraMainNavigator
import app.lansano.ui.LansanoNavigator

/** 自绘标题栏：返回按钮 + 居中标题 */
@Composable
private fun PageContent(
    variant: Int,
    owner: Any,
    textColor: Color,
    webView: MutableState<WebView?>,
    colors: ThemeColors,
    title: MutableState<String>,
) {
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 返回按钮的点击回调按页面所属模块区分
        val onBack: () -> Unit = when (variant) {
            // Variants 0 and 1 require owner to be a LansanoNavigator; every other variant requires
            // a CalveraMainNavigator, or the cast throws ClassCastException.
            0, 1 -> {
                val navigator = owner as LansanoNavigator
                // The lambda is keyed only on the navigator, yet webView.value is read inside it
                // at click time, so a WebView set later is still the one passed to goBack.
                remember(navigator) { { navigator.goBack(webView.value) } }
            }

            else -> {
                val navigator = owner as CalveraMainNavigator
                remember(navigator) { { navigator.goBack(webView.value) } }
            }
        }
        IconButton(onClick = onBack) {
            TitleBarBackIcon(colors)
        }
        // weight(1f) gives the title all the width left after the back button, so the text is
        // centred within that space rather than across the full bar.
        Text(
            text = title.value.ifEmpty { "" },
            modifier = Modifier.weight(1f),
            color = textColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}
