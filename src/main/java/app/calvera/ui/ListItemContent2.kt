/*
 * Shows the current voice search candidates and sends a tap on any of them to a
 * SearchCandidateClick handler, which logs the tap, clears the list and records the chosen name.
 */
package app.calvera.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.voice.AnalyticsTracker
import app.voice.VoiceSearchCandidate
import app.voice.VoiceSearchResolution

@Composable
internal fun ListItemContent2(variant: Int, clickedState: MutableState<Boolean>, analytics: AnalyticsTracker, queryState: MutableState<VoiceSearchResolution?>, resultState: MutableState<List<VoiceSearchCandidate>>, selectedState: MutableState<String>, credentials: LazyItemScope) {
    val candidates = resultState.value
    // The handler is kept across recompositions and is rebuilt only when credentials,
    // clickedState, analytics, queryState or resultState changes.
    val onCandidateClick = remember(credentials, clickedState, analytics, queryState, resultState) {
        SearchCandidateClick(variant, clickedState, analytics, queryState, resultState, selectedState)
    }
    SearchCandidateList(candidates, onCandidateClick, null)
}
