/*
 * Draws two parts of the idiom page and decides which of its list buttons apply. The top bar shows
 * back, a single-line title and, once an entry is loaded, a favourite toggle whose icon follows
 * isFavorite; the caller owns the favourite state and changes it through onToggleFavorite. The
 * navigation row draws only the buttons whose flags are true, at the bottom centre of the
 * enclosing Box. hasPreviousEntry and hasNextEntry find the first entry with the current name; a
 * null current or a name not in the list gives -1, so both return false, and with three entries
 * and the middle one current both return true.
 */
package app.calvera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.model.EntryEntity
import app.calvera.theme.ThemeColors
import com.zalleren.android.R

/** Title bar of the idiom page: back, the idiom, and the favourite toggle once an entry is shown. */
@Composable
fun CalveraHomeTopBar(
    navigator: NavigationListener?,
    title: String,
    entry: EntryEntity?,
    isFavorite: Boolean,
    colors: ThemeColors,
    accentColor: Color,
    onToggleFavorite: () -> Unit,
) {
    // Status bar padding keeps the bar below the system status bar.
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(end = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null navigator leaves the back button inert.
        IconButton(onClick = { navigator?.onBack() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary)
        }
        // weight(1f) gives the title all the space left between the buttons, cutting a long idiom
        // with an ellipsis.
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            fontSize = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Without a loaded entry there is no favourite toggle to press.
        if (entry != null) {
            IconButton(onClick = onToggleFavorite) {
                Icon(
                    if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    contentDescription = stringResource(R.string.section_favorite),
                    tint = accentColor
                )
            }
        }
    }
}

/**
 * Buttons over the page: back/forward through the words opened in the page, previous/next through
 * the list the page was opened from.
 */
@Composable
fun BoxScope.EntryNavigationButtons(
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
    // When hidden, nothing is composed at all rather than drawn transparent.
    if (!visible) return
    Row(
        modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each button appears only when its flag is true, in the order back, forward, previous,
        // next.
        if (canGoBack) IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "\u540e\u9000") }
        if (canGoForward) IconButton(onClick = onForward) { Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "\u524d\u8fdb") }
        if (hasPrevious) IconButton(onClick = onPrevious) { Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "\u4e0a\u4e00\u4e2a") }
        if (hasNext) IconButton(onClick = onNext) { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "\u4e0b\u4e00\u4e2a") }
    }
}

/** An entry before [current] in [entries], matched by name. */
fun hasPreviousEntry(entries: List<EntryEntity>, current: EntryEntity?): Boolean =
    entries.indexOfFirst { it.name == current?.name } > 0

/** An entry after [current] in [entries], matched by name. */
fun hasNextEntry(entries: List<EntryEntity>, current: EntryEntity?): Boolean {
    val index = entries.indexOfFirst { it.name == current?.name }
    // The last entry gives false: with three entries, index 2 is not below lastIndex 2.
    return index >= 0 && index < entries.lastIndex
}
