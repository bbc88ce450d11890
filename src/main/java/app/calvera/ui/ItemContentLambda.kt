/*
 * Renders one lazy list item as a SectionCard titled with the dictionary section string, whose
 * body is SettingsListContent over the given apps and colors. The two branches differ only in the
 * last argument: 0 for kind 0 and 1 for any other kind.
 */
package app.calvera.ui

import androidx.compose.foundation.lazy.LazyItemScope
import android.content.Context
import androidx.compose.runtime.Composable
import app.calvera.theme.ThemeColors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.calvera.model.AppInfo
import com.zalleren.android.R
import androidx.compose.runtime.State

/**
 * 列表项内容
 */
class ItemContentLambda(private val paddingStart: Color, private val paddingEnd: Color, private val textStyle: State<Float>, private val items: List<AppInfo>, private val context: Context, private val spacing: Color, private val lineSpacing: Color, private val shape: ThemeColors, private val elevation: Color, val kind: Int) {
    @Composable
    operator fun LazyItemScope.invoke() {
        when (kind) {
            0 -> {
                val s = stringResource(R.string.section_dictionary)
                // Reading textStyle.value here makes the item recompose when that State changes;
                // the State itself is still passed down to SettingsListContent.
                val f1 = textStyle.value
                SectionCard(s, f1, paddingStart, paddingEnd) { SettingsListContent(items, context, spacing, lineSpacing, paddingEnd, shape, elevation, textStyle, 0) }
            }
            else -> {
                val s = stringResource(R.string.section_dictionary)
                val f1 = textStyle.value
                SectionCard(s, f1, paddingStart, paddingEnd) { SettingsListContent(items, context, spacing, lineSpacing, paddingEnd, shape, elevation, textStyle, 1) }
            }
        }
    }
}
