/*
 * Compose parts of the store page: a title bar and the confirmation dialog for the download page.
 * The title bar sends back taps to the navigator. The dialog opens the URL through the platform
 * URI handler, and only from its confirm button.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import app.calvera.theme.ThemeColors
import com.zalleren.android.R

/** Title bar of the store page: back and the page title. */
@Composable
fun StoreHeader(navigator: NavigationListener?, titleColor: Color, colors: ThemeColors, scale: Float) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // With a null navigator the safe call makes the back button do nothing.
        IconButton(onClick = { navigator?.onBack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary)
        }
        // The size is computed before conversion to sp, so a scale of 1.25 gives 22.5 sp. The
        // title uses titleColor while the back icon uses the theme's textPrimary.
        Text(stringResource(R.string.calvera_store_title), color = titleColor, fontSize = (18 * scale).sp)
    }
}

/** Asks before leaving for the download page. */
@Composable
fun StoreDownloadDialog(url: String, onDismiss: () -> Unit) {
    // Composition locals can only be read during composition, so the handler is captured here for
    // use in the click lambda.
    val uriHandler = LocalUriHandler.current
    // Confirm dismisses first and then opens the URL. Cancel and a tap outside both only dismiss.
    // The raw URL is the dialog text, so the destination is visible before leaving.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onDismiss(); uriHandler.openUri(url) }) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
        text = { Text(url) }
    )
}
