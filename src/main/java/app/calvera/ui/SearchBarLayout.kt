/*
 * Draws the search screen's top bar: a back button whose icon follows editing mode, then either a
 * tappable search field or a centred title with edit buttons. The caller owns all state; the
 * composable only reads searchText, entries and isEditing and forwards taps through the callbacks.
 * Text size is 16sp multiplied by fontScale.
 */
package app.calvera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.theme.ThemeColors
import app.calvera.model.EntryEntity
import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm

@Composable
fun SearchBarLayout(
    onBack: () -> Unit,
    searchText: SearchRequestTerm,
    entries: List<EntryEntity>,
    fontScale: Float,
    colors: ThemeColors,
    isEditing: Boolean,
    onEditAction: () -> Unit,
    onEditDone: () -> Unit,
    onEditStart: () -> Unit,
    onSearchClick: () -> Unit,
    onSearchClear: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 15.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back callback is the same in both modes; only the icon drawn inside depends on
        // isEditing.
        IconButton(onClick = onBack) {
            SearchBarNavigationIcon(isEditing, colors)
        }
        // History and favorite lists with entries show a title instead of the search field.
        if (searchText.type != EntryType.HISTORY && searchText.type != EntryType.FAVORITE || entries.isEmpty()) {
            // weight(1f) here, and on the title below, makes it take all width left beside the
            // back and edit buttons.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .background(colors.searchBackground, RoundedCornerShape(10.dp))
                    .padding(8.dp)
                    .clickable(onClick = remember(onSearchClick) { ClickHandler(onSearchClick, 6) }),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = "Search",
                    modifier = Modifier.size(20.dp),
                    tint = colors.textSecondary
                )
                Text(
                    text = searchText.displayText,
                    modifier = Modifier.weight(1f),
                    color = if (searchText.query.isEmpty()) colors.textSecondary else colors.textPrimary,
                    fontSize = 16.sp * fontScale,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The clear button exists only while there is a query, so clearing removes it on
                // the next recomposition.
                if (searchText.query.isNotEmpty()) {
                    IconButton(onClick = onSearchClear, modifier = Modifier.size(20.dp)) {
                        ClearSearchIcon(colors)
                    }
                }
            }
        } else {
            // In title mode there is no search click handler; the text is centred and medium
            // weight.
            Text(
                text = searchText.displayText,
                modifier = Modifier.weight(1f),
                color = colors.textPrimary,
                fontSize = 16.sp * fontScale,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            // Editing shows two buttons, action then done; otherwise a single button starts
            // editing.
            if (isEditing) {
                TextButton(onClick = onEditAction) {
                    EditActionLabel(colors)
                }
                TextButton(onClick = onEditDone) {
                    EditDoneLabel()
                }
            } else {
                TextButton(onClick = onEditStart) {
                    EditStartLabel(colors)
                }
            }
        }
    }
}
