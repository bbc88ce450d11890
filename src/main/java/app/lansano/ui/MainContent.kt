/*
 * Lays out a full-size top row with padding under the status bar: a leading button, a fading text
 * area that fills the remaining width, a middle button shown only when a player session exists,
 * and a trailing button. Each click handler is created inside remember, keyed on some of its
 * inputs, so recomposition reuses the same handler object until one of those keys changes. The
 * caller's mutable states are shared between handlers and content. For example, enabledFlag both
 * disables the middle button and is handed to its action and its icon content.
 */
package app.lansano.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.calvera.data.SearchHistory
import app.calvera.player.MediaPlayer
import app.calvera.theme.ThemeColors
import app.voice.SpeechTask
import app.calvera.ui.AnimatedTextContent
import app.calvera.ui.FavoriteButtonLambda
import app.calvera.ui.LaunchSearchAction
import app.calvera.ui.TextTitleLambda
import app.iap.MainTaskRunner
import kotlinx.coroutines.CoroutineScope

@Composable
fun MainContent(
    repository: LansanoViewModel,
    navigator: ActivityBridge,
    session: MediaPlayer?,
    scope: CoroutineScope,
    context: Context,
    url: String,
    policy: SearchHistory,
    dialogState: ThemeColors,
    visibleFlag: MutableState<Boolean>,
    durationMillis: Long,
    progress: MutableState<Int>,
    enabledFlag: MutableState<Boolean>,
    title: String,
    checkedState: MutableState<Boolean>,
    selectedState: MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keyed on repository and navigator only, so the same handler survives recompositions that
        // change other parameters.
        val onClick = remember(repository, navigator) { SpeechTask(6, repository, navigator) }
        IconButton(onClick = onClick) { DictionaryFetchTask(dialogState, 1) }
        // Weight 1f gives this box all width left after the fixed-size buttons, pushing the
        // trailing buttons to the end.
        Box(modifier = Modifier.weight(1f).padding(horizontal = 12.dp), contentAlignment = Alignment.TopStart) {
            // Qualified so the unscoped overload is used inside the Row
            androidx.compose.animation.AnimatedVisibility(visible = visibleFlag.value, enter = fadeIn(), exit = fadeOut()) {
                // Appears only while visibleFlag is true, fading in and out as it changes.
                AnimatedTextContent(durationMillis, progress, 1)
            }
        }
        // With no session the middle button is left out entirely, not merely disabled.
        if (session != null) {
            // Inverted: the button is clickable only while enabledFlag holds false.
            val enabled = !enabledFlag.value
            val launch = remember(scope, context, session, url) { LaunchSearchAction(scope, context, session, url, enabledFlag, 1) }
            IconButton(onClick = launch, enabled = enabled) { TextTitleLambda(title, dialogState, enabledFlag, 1) }
        }
        // Shares checkedState and selectedState with the button content, so the icon can reflect
        // the favorite state.
        val runner = remember(scope, policy, repository) { MainTaskRunner(checkedState, scope, policy, repository, selectedState, 3) }
        IconButton(onClick = runner) { FavoriteButtonLambda(dialogState, selectedState, 2) }
    }
}
