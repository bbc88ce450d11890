package app.calvera.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.calvera.theme.ThemeColors
import app.calvera.model.EntryEntity
import app.calvera.AppConfig

class CalveraResultsContent(
    val entries: List<EntryEntity>,
    val backgroundColor: Color,
    val textColor: Color,
    val listState: State<Int>,
    val navigator: CalveraMainNavigator,
    val accentColor: Color,
    dataSource: MutableState<EntryEntity?>,
    val context: Context,
    val secondaryTextColor: Color,
    val dividerColor: Color,
    val expandedState: MutableState<Boolean>,
    val theme: ThemeColors,
    val dialogState: MutableState<Boolean?>,
    val pendingState: MutableState<Boolean?>,
    val highlightColor: Color,
    val primaryText: String,
    val secondaryText: String
) : Function1<LazyListScope, Unit> {
    /**
     * Exposed as read-only State. Only the caller keeps the mutable handle.
     */
    val dataSource: State<EntryEntity?> = dataSource

    /**
     * Rows are added in this fixed order, so the position of each item depends on which optional
     * rows are present.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item { ResultsHeader() }
        scope.item { ItemContentLambda(backgroundColor, textColor, listState, navigator, accentColor, dataSource) }
        scope.item { SettingsListContent2(backgroundColor, textColor, listState, context, secondaryTextColor, accentColor, dividerColor, expandedState) }
        // Checked each time the list content is built. The settings item appears only for users
        // who are not premium.
        val config = AppConfig.get()
        if (!config.isPremiumUser()) {
            scope.item { SettingsItemContent(backgroundColor, textColor, listState, context, theme, accentColor, dialogState, pendingState) }
        }
        scope.item { SearchResultItemContent(backgroundColor, textColor, listState, context, secondaryTextColor, accentColor) }
        // All entries share one item, and it is skipped entirely when the list is empty.
        if (entries.isNotEmpty()) {
            scope.item { EntryListItemContent(backgroundColor, textColor, listState, entries, context, highlightColor, accentColor, theme, dividerColor) }
        }
        scope.item { SearchItemContent(theme, primaryText, secondaryText, context, listState) }
    }
}
