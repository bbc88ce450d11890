/*
 * Provides composable content for a lazy list item, in which mode decides how the five untyped
 * constructor values are read; each branch casts them, so a mismatched combination fails with
 * ClassCastException during composition. Mode 0 draws a centered column of small clickable links,
 * tinted from theme colors and scaled by a font-scale state. Any other mode hands a titled word
 * list to WordListScreen.WordSection.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.p_2
import app.calvera.data.SearchHistory
import app.calvera.theme.ThemeColors

class SearchItemContent(
    private val owner: Any?,
    private val content: Any?,
    private val source: Any?,
    private val dependency: Any?,
    private val extra: Any?,
    private val mode: Int
) {
    /**
     * The casts to State<Float>, List<String> and the function type cannot be checked at runtime
     * because generics are erased, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun LazyItemScope.invoke() {
        when (mode) {
            0 -> {
                val colors = owner as ThemeColors
                val query = content as String
                val channel = source as String
                val context = dependency as Context
                val fontScale = extra as State<Float>

                Column(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // fontSize multiplies 12 sp by the scale state, so a value of 1.5 gives 18 sp;
                    // reading fontScale.value here recomposes the text when the scale changes.
                    Text(
                        text = stringResource(2131689716),
                        modifier = Modifier.clickable { onQueryLinkClick(query) },
                        color = colors.primary.copy(alpha = 0.9f),
                        fontSize = 12.sp * fontScale.value
                    )
                    // 非 google 渠道显示第二个入口
                    if (channel != "google") {
                        // The 12 dp gap sits inside the condition, so the google layout has only
                        // the first link and its padding.
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = stringResource(2131689828),
                            modifier = Modifier.clickable { onChannelLinkClick(context) },
                            color = colors.secondary.copy(alpha = 0.7f),
                            fontSize = 12.sp * fontScale.value
                        )
                    }
                }
            }

            else -> {
                val onItemClick = extra as (String) -> Unit
                val repository = dependency as SearchHistory
                val screen = owner as WordListScreen
                val lifecycle = source as p_2

                // Each clicked word is passed to openEntry together with lifecycle, repository and
                // the caller's onItemClick.
                screen.WordSection(
                    stringResource(2131689891),
                    content as List<String>,
                    { word -> screen.openEntry(lifecycle, repository, word, onItemClick) }
                )
            }
        }
    }
}
