/*
 * Returns a lambda that adds two items to a LazyListScope in a fixed order: the history header
 * first, then the card content. Both items share the same screen model, preferences and
 * dictScreenState.
 */
package app.lansano.ui

import android.content.res.Configuration
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.calvera.model.CardInfo
import app.prefs.AppPreferences

fun LazyListBuilder(
    isLandscape: Boolean,
    configuration: Configuration,
    screenModel: LansanoScreenModel,
    preferences: AppPreferences,
    dictScreenState: MutableState<String>,
    card: CardInfo,
    word: String
): (LazyListScope) -> Unit = { lazyListScope ->
    lazyListScope.item { HistoryScreenHeader(isLandscape, configuration, screenModel, preferences, dictScreenState) }
    lazyListScope.item { CardItemContent(isLandscape, preferences, card, screenModel, word, dictScreenState) }
}
