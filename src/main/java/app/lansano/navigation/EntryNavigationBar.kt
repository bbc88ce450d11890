package app.lansano.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.calvera.theme.ThemeProvider

/**
 * Floating bar at the bottom of the entry page: back and forward between visited pages (shown
 * when [visible]) and previous and next entry of the result list.
 */
@Composable
fun EntryNavigationBar(
    canGoBack: Boolean,
    canGoForward: Boolean,
    hasPrevious: Boolean,
    hasNext: Boolean,
    visible: Boolean,
    onBack: () -> Unit,
    onForward: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    val colors = ThemeProvider.LocalThemeColors.current
    Box(Modifier.fillMaxSize().padding(bottom = 24.dp), contentAlignment = Alignment.BottomCenter) {
        Row(
            modifier = Modifier.background(colors.surface, RoundedCornerShape(22.dp)).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            if (visible) {
                IconButton(onClick = onBack, enabled = canGoBack, modifier = Modifier.testTag("entry_back")) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = colors.textPrimary)
                }
                IconButton(onClick = onForward, enabled = canGoForward, modifier = Modifier.testTag("entry_forward")) {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, null, tint = colors.textPrimary)
                }
            }
            IconButton(onClick = onPrevious, enabled = hasPrevious, modifier = Modifier.testTag("entry_previous")) {
                Icon(Icons.Filled.KeyboardArrowUp, null, tint = colors.textPrimary)
            }
            IconButton(onClick = onNext, enabled = hasNext, modifier = Modifier.testTag("entry_next")) {
                Icon(Icons.Filled.KeyboardArrowDown, null, tint = colors.textPrimary)
            }
        }
    }
}
