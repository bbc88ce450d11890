/*
 * Builds the search screen's top row as a stateless composable that reports every tap through a
 * callback. The row's layout depends on the term's type, on whether entries is empty and on the
 * expanded flag. The caller owns keyword, term and expanded, and must recompose with new values
 * for the row to change.
 */
package app.lansano.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.model.EntryType
import app.calvera.model.SearchRequestTerm
import app.calvera.theme.ThemeColors

/**
 * 搜索页顶栏：左侧返回按钮；普通模式下为可点击的搜索框（有关键词时附清除按钮），
 * 历史/收藏模式且列表非空时为居中标题加操作按钮。
 */
@Composable
fun SearchHistoryContent(
    onBack: () -> Unit,
    term: SearchRequestTerm,
    entries: List<*>,
    fontSize: Float,
    colors: ThemeColors,
    expanded: Boolean,
    onToggleLike: () -> Unit,
    onToggleFavorite: () -> Unit,
    onManage: () -> Unit,
    onSearch: () -> Unit,
    keyword: String,
    onClear: () -> Unit,
) {
    // statusBarsPadding keeps the row below the system status bar, and spacedBy(10.dp) puts fixed
    // gaps between the back button, the middle content and any trailing buttons.
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 15.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            // The leading icon becomes a close glyph while expanded, but either way a tap calls
            // onBack; only the picture changes.
            Icon(if (expanded) Icons.Default.Close else Icons.Default.ArrowBack, contentDescription = null, tint = colors.text)
        }
        // The search box is shown for any type other than HISTORY or FAVORITE, and also for those
        // two when entries is empty. For example, FAVORITE with zero entries still gets the box
        // rather than a title. entries is read only for its emptiness, so its element type does
        // not matter.
        if ((term.type != EntryType.HISTORY && term.type != EntryType.FAVORITE) || entries.isEmpty()) {
            // 搜索框：点击进入搜索，文字颜色随是否已有关键词变化
            Row(
                modifier = Modifier.weight(1f)
                    .background(colors.inputBackground, RoundedCornerShape(10.dp))
                    .clickable { onSearch() }
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon uses the same dimmed muted colour as the placeholder text, so the two
                // match when no keyword is set.
                Icon(Icons.Default.Search, contentDescription = null, tint = colors.muted.copy(alpha = 0.6f))
                // The text comes from term.text, while its colour depends on keyword. With an
                // empty keyword it is dimmed like the icon, so term.text reads as a hint rather
                // than an entered query.
                Text(
                    text = term.text,
                    modifier = Modifier.weight(1f),
                    color = if (keyword.isEmpty()) colors.muted.copy(alpha = 0.6f) else colors.text,
                    fontSize = 16.sp * fontSize,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The clear icon appears only for a non-empty keyword. Its own clickable sits
                // inside the box's clickable and takes the tap first, so tapping it runs onClear
                // rather than onSearch.
                if (keyword.isNotEmpty()) {
                    Icon(Icons.Default.Clear, contentDescription = "Clear", modifier = Modifier.clickable { onClear() }, tint = colors.muted.copy(alpha = 0.6f))
                }
            }
        } else {
            // weight(1f) lets the title fill the space between the back button and the trailing
            // buttons, keeping those buttons at the right edge. The text is centred within that
            // remaining width.
            Text(
                text = term.text,
                modifier = Modifier.weight(1f),
                color = colors.text,
                fontSize = 16.sp * fontSize,
                textAlign = TextAlign.Center
            )
            // Nothing here changes expanded, so the caller must flip it for the row to switch
            // between the like and favourite toggles and the single manage button.
            if (expanded) {
                IconButton(onClick = onToggleLike) {
                    Icon(Icons.Default.ThumbUp, contentDescription = null, tint = colors.text)
                }
                IconButton(onClick = onToggleFavorite) {
                    Icon(Icons.Default.Star, contentDescription = null)
                }
            } else {
                IconButton(onClick = onManage) {
                    Icon(Icons.Default.Edit, contentDescription = null, tint = colors.text)
                }
            }
        }
    }
}
