/*
 * Renders one language card in a lazy grid cell: the item at the given index is compared with the
 * selected state, then passed with a remembered ClickAction to ButtonStyles.showSurfaceCard.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.calvera.theme.AppSettings
import app.calvera.theme.LangType

/**
 * 网格列表项：按 kind 选择卡片样式，点击时执行 ClickAction
 */
class CalveraItemList(
    val items: List<LangType>,
    val context: Context,
    val width: Float,
    val selected: State<LangType?>,
    val kind: Int
) {

    /**
     * A member extension, so a call needs both an instance of this class and a LazyGridItemScope;
     * the index must fall within items, or the lookup throws.
     */
    @Composable
    fun LazyGridItemScope.invoke(index: Int) {
        when (kind) {
            0 -> {
                val item = items[index]
                val isSelected: Boolean = item == selected.value
                val onClick: () -> Unit = remember(context, item) { ClickAction(context, item, 0) }
                app.ui.ButtonStyles.showSurfaceCard(item, isSelected, onClick, width)
            }
            else -> {
                val item = items[index]
                val isSelected = item == selected.value
                // Differs from kind 0 only in the ClickAction flag (1) and the extra AppSettings
                // key.
                val onClick: () -> Unit = remember(AppSettings, context, item) { ClickAction(context, item, 1) }
                app.ui.ButtonStyles.showSurfaceCard(item, isSelected, onClick, width)
            }
        }
    }
}
