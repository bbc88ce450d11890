/*
 * Shows one tab of entries as a column of cards, an empty-state message, or a loading spinner,
 * chosen from the load state and the loading flag. All inputs come through the constructor, and
 * invoke() draws them. Reading loading and items during composition makes the content redraw when
 * either changes. The position picks both the layer handed to each row's click handler and which
 * empty message appears.
 */
package app.calvera.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.calvera.state.LoadState
import com.zalleren.android.R
import app.calvera.model.EntryEntity
import app.calvera.theme.ThemeColors
import app.calvera.ui.NavigationListener
import app.ui.ChatMessageViews

/**
 * 词条列表内容
 * 显示指定状态下的词条列表或加载状态或空状态
 */
class ListContent(
    val state: LoadState,
    val colors: ThemeColors,
    val loading: MutableState<Boolean>,
    val items: MutableState<List<EntryEntity>>,
    val alpha: Float,
    val onItemClick: NavigationListener,
    val position: Int
) {
    @Composable
    operator fun invoke() {
        val layer = position

        // Only position 0 keeps layer 0; any other value, such as 2 or -1, becomes 1, so the click
        // handler only ever sees 0 or 1.
        val effectiveLayer = if (layer == 0) 0 else 1
        // The same split picks the empty text: position 0 shows empty_collect, every other
        // position shows empty_master.
        val emptyMessageResId = if (layer == 0) R.string.empty_collect else R.string.empty_master

        if (state == LoadState.READY && !loading.value) {
            if (items.value.isNotEmpty()) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The remember keys are only the listener and the entry, so each row reuses
                    // its handler across recompositions while both stay equal.
                    items.value.forEachIndexed { index, entry ->
                        val onClick = remember(onItemClick, entry) {
                            EntryClickHandler(onItemClick, entry, items, effectiveLayer)
                        }

                        ChatMessageViews.EntryDetailsCard(
                            entry = entry,
                            onClick = onClick
                        )

                        // Dividers go only between rows: with 3 entries, indices 0 and 1 get one
                        // and index 2 none, giving 2.
                        if (index < items.value.size - 1) {
                            HorizontalDivider(
                                modifier = Modifier.padding(vertical = 6.dp),
                                thickness = 0.5.dp,
                                color = colors.divider.copy(alpha = 0.3f)
                            )
                        }
                    }
                }
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(0.dp, 20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The font size scales with alpha: alpha 0.5 gives 7sp, and alpha 1 gives the
                    // full 14sp.
                    Text(
                        text = stringResource(emptyMessageResId),
                        color = colors.textSecondary,
                        fontSize = 14.sp * alpha
                    )
                }
            }
        } else {
            // Any state other than READY also lands here, so the spinner shows whenever loading
            // is true or the data is not READY.
            Box(
                modifier = Modifier.fillMaxWidth().height(100.dp),
                contentAlignment = Alignment.Center
            ) {
                // The fixed 100dp box keeps the spinner area at a steady height while data loads.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = colors.primary,
                    strokeWidth = 2.dp
                )
            }
        }
    }
}
