/*
 * Lays out the search top bar as a single row: a leading icon button, a centered fading title, an
 * optional text-action button and a history button. Click handlers are built once per set of keys
 * with remember and receive the shared MutableState holders. busy, titleVisible and toggled are
 * read by the composables that draw the controls. The text-action button exists only when
 * textAction is non-null.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.calvera.actions.HistoryClick
import app.calvera.actions.TopBarClick
import app.calvera.actions.TopBarIcon
import app.calvera.data.SearchHistory
import app.calvera.theme.ThemeColors
import app.calvera.tools.TextAction
import kotlinx.coroutines.CoroutineScope

// Top bar row: leading action, animated title, optional text action and trailing history action.
@Composable
fun SearchScreen(
    viewModel: DictionaryViewModel,
    controller: ScreenController,
    textAction: TextAction?,
    scope: CoroutineScope,
    context: Context,
    text: String,
    searchHistory: SearchHistory,
    navigationState: MutableState<*>,
    theme: ThemeColors,
    titleVisible: MutableState<Boolean>,
    titleColor: Color,
    title: MutableState<*>,
    busy: MutableState<Boolean>,
    actionLabel: String,
    historyState: MutableState<*>,
    toggled: MutableState<*>
) {
    // statusBarsPadding keeps the row below the status bar, and the extra 8 dp padding is added
    // inside that.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val onTopBarClick = remember(viewModel, controller) {
            TopBarClick(viewModel, controller, navigationState, 2)
        }
        IconButton(onClick = onTopBarClick) {
            TopBarIcon(theme, 15)
        }

        // weight(1f) gives the title box all the width the icon buttons leave, so the title is
        // centered in the space between them.
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            AnimatedVisibility(
                visible = titleVisible.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                TopBarTitle(titleColor, title, 0)
            }
        }

        if (textAction != null) {
            // text is a key, so changed text builds a new handler; busy is passed in and also
            // disables the button below while true.
            val onTextActionClick = remember(scope, context, textAction, text) {
                TextActionClick(scope, context, textAction, text, busy, 0)
            }
            IconButton(
                onClick = onTextActionClick,
                enabled = !busy.value
            ) {
                TextActionIcon(actionLabel, theme, busy, 0)
            }
        }

        // historyState and toggled are not keys, so the handler keeps the holders from its first
        // composition; HistoryIcon also reads toggled.
        val onHistoryClick = remember(scope, searchHistory, controller) {
            HistoryClick(historyState, scope, searchHistory, controller, toggled, 1)
        }
        IconButton(onClick = onHistoryClick) {
            HistoryIcon(theme, toggled, 0)
        }
    }
}
