/*
 * Fills a lazy grid with one cell per LangType.allTypes entry, drawing each through a
 * CalveraItemList that shares this builder's context, text size, language state and kind.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.foundation.lazy.grid.LazyGridScope
import app.calvera.theme.LangType

class CalveraGridBuilder(
    private val kind: Int,
    private val context: Context,
    private val textSize: Float,
    private val callback: State<LangType?>
) : (LazyGridScope) -> Unit {

    override fun invoke(scope: LazyGridScope) {
        val types = LangType.allTypes
        val size = types.size
        // Offset is 0 for kind 0, else 4, and is passed to ListItemGetter as its kind.
        val offset = if (kind == 0) 0 else 4
        // Each language type gets one cell. Every cell renders the whole CalveraItemList with the
        // same kind.
        scope.items(
            count = size,
            contentType = ListItemGetter(offset, types),
            itemContent = { index ->
                with(CalveraItemList(types, context, textSize, callback, kind)) { invoke(index) }
            }
        )
    }
}
