/*
 * Draws one row of a word list in a lazy column, in one of two layouts chosen by kind. Each call
 * reads the word at index, whether selection is on, and whether the word's name is in the
 * favourite set. It then builds remembered click and toggle handlers that share the selection,
 * favourite and word-list states, so acting on one row updates every row reading those states.
 * Kind 0 draws settingsRow with a thin translucent divider. Kind 1 draws AppUi.WordCard with a
 * divider in the separator colour.
 */
package app.calvera.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calvera.model.EntryEntity
import app.calvera.theme.ThemeColors
import app.ui.AppUi
import app.lansano.ui.OpenEntryListAction
import com.zalleren.android.ui.lansano.LansanoMainActivity

/**
 * kind is fixed by the public constructors: 1 when owner is a LansanoMainActivity, 0 when it is a
 * NavigationListener. The casts in invoke depend on this pairing.
 */
class WordRowContent private constructor(
    val kind: Int,
    val words: List<EntryEntity>,
    val owner: Any,
    val selectable: Boolean,
    val theme: ThemeColors,
    val selectedState: MutableState<Boolean>,
    val favoritesState: MutableState<Set<String>>,
    val wordsState: MutableState<List<EntryEntity>>
) {

    constructor(
        words: List<EntryEntity>,
        activity: LansanoMainActivity,
        selectable: Boolean,
        theme: ThemeColors,
        selectedState: MutableState<Boolean>,
        favoritesState: MutableState<Set<String>>,
        wordsState: MutableState<List<EntryEntity>>
    ) : this(1, words, activity, selectable, theme, selectedState, favoritesState, wordsState)

    constructor(
        words: List<EntryEntity>,
        selectable: Boolean,
        listener: NavigationListener,
        theme: ThemeColors,
        selectedState: MutableState<Boolean>,
        favoritesState: MutableState<Set<String>>,
        wordsState: MutableState<List<EntryEntity>>
    ) : this(0, words, listener, selectable, theme, selectedState, favoritesState, wordsState)

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie inside words, or this lookup throws.
        val word: EntryEntity = words[index]
        val selected = selectedState.value
        // Favourite status is matched by name, so two entries with the same name show the same
        // state.
        val isFavorite = favoritesState.value.contains(word.name)
        when (kind) {
            0 -> {
                // This cast holds because kind 0 is set only by the constructor that takes a
                // NavigationListener.
                val onClicked = remember(word, owner, selectable) {
                    ToggleResultLambda(
                        word,
                        owner as NavigationListener,
                        selectable,
                        selectedState,
                        favoritesState,
                        wordsState
                    )
                }
                val onToggled = remember(word) {
                    // The trailing 0 passes this row's kind on to the toggle action.
                    ToggleSelectionAction(word, favoritesState, 0)
                }
                settingsRow(word, selected, isFavorite, selectable, onClicked, onToggled)
                // The divider check uses the size of the live wordsState list, not words, to skip
                // the last row. For example, with 3 entries, rows 0 and 1 get a divider and row 2
                // does not.
                if (index < wordsState.value.size - 1) {
                    Divider(
                        Modifier.padding(start = 16.dp),
                        0.5.dp,
                        theme.dividerColor.copy(alpha = 0.3f)
                    )
                }
            }

            else -> {
                val onToggled = remember(word) {
                    ToggleSelectionAction(word, favoritesState, 1)
                }
                // The cast to LansanoMainActivity holds because kind 1 is set only by the
                // constructor that takes that activity.
                val onClicked = remember(owner, word, selectable) {
                    OpenEntryListAction(
                        owner as LansanoMainActivity,
                        word,
                        selectable,
                        selectedState,
                        wordsState
                    )
                }
                AppUi.WordCard(word, selected, isFavorite, onToggled, onClicked)
                if (index < wordsState.value.size - 1) {
                    // Same last-row rule as above, but with horizontal padding on both sides and
                    // the theme's separator colour.
                    Divider(Modifier.padding(horizontal = 16.dp), color = theme.separatorColor)
                }
            }
        }
    }
}
