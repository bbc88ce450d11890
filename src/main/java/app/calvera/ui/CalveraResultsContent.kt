/*
 * Fills a lazy list with settings and results items in a fixed order. When the instance is passed
 * as a LazyListScope function, invoke adds the header, the skin row, the settings content, a pro
 * card only for non-premium users, the search result item, an entries block only when entries is
 * not empty, and finally the download link.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.calvera.theme.ThemeColors
import app.calvera.model.AppInfo
import app.calvera.theme.LangType
import app.calvera.theme.ScriptType
import app.calvera.AppConfig

class CalveraResultsContent(
    val entries: List<AppInfo>,
    val backgroundColor: Color,
    val textColor: Color,
    val listState: State<Float>,
    val navigator: NavigationListener?,
    val accentColor: Color,
    dataSource: State<LangType>,
    val context: Context,
    val secondaryTextColor: Color,
    val dividerColor: Color,
    val expandedState: State<ScriptType>,
    val theme: ThemeColors,
    val dialogState: String,
    val pendingState: () -> Unit,
    val highlightColor: Color,
    val primaryText: String,
    val secondaryText: String
) : Function1<LazyListScope, Unit> {
    /**
     * Kept from the constructor parameter and passed on only to the skin settings row.
     */
    val dataSource: State<LangType> = dataSource

    override fun invoke(scope: LazyListScope) {
        scope.item { ResultsHeader() }
        scope.item { SkinSettingsRow(backgroundColor, textColor, listState, navigator, accentColor, dataSource) }
        scope.item { SettingsListContent2(backgroundColor, textColor, listState, context, secondaryTextColor, accentColor, dividerColor, expandedState, 0)(this) }
        val config = AppConfig.getInstance()
        // The premium check runs each time invoke is called, not when the object is built.
        if (!config.isPremiumUser()) {
            scope.item { ProSettingsCard(backgroundColor, textColor, listState, navigator, accentColor) }
        }
        scope.item { SearchResultItemContent(backgroundColor, textColor, listState, context, secondaryTextColor, accentColor, 0)(this) }
        if (entries.isNotEmpty()) {
            // All entries share one list item rather than getting one item each.
            scope.item { with(ItemContentLambda(backgroundColor, textColor, listState, entries, context, highlightColor, accentColor, theme, dividerColor, 0)) { invoke() } }
        }
        scope.item { DownloadPageLink(theme, primaryText, secondaryText, listState, pendingState) }
    }
}
