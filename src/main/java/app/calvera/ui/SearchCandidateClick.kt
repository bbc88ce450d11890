/*
 * Turns a tap on a voice search candidate into state changes and an analytics event. It marks the
 * click, sends search_candidate_clicked with the current query and normalized entry type, then
 * clears the shown candidates and stores the chosen name.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.voice.AnalyticsTracker
import app.voice.VoiceSearchCandidate
import app.voice.VoiceSearchEvents
import app.voice.VoiceSearchResolution

private class SearchCandidateClick(private val variant: Int, val clickedState: MutableState<Boolean>, val analytics: AnalyticsTracker, val queryState: MutableState<VoiceSearchResolution?>, val resultState: MutableState<List<VoiceSearchCandidate>>, val selectedState: MutableState<String>) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        fun handle(candidate: VoiceSearchCandidate) {
            clickedState.value = true
            // Any failure while building or sending the event is swallowed, so the results are
            // still cleared and the name is still selected.
            runCatching {
                val event = VoiceSearchEvents.buildEvent("search_candidate_clicked", queryState.value?.query, "entry_type" to VoiceSearchEvents.normalizeValue(candidate.entryType, VoiceSearchEvents.entryTypes))
                analytics.onEvent(event)
            }
            resultState.value = emptyList()
            selectedState.value = candidate.name
        }

        when (variant) {
            // The argument must be a VoiceSearchCandidate; anything else throws ClassCastException
            // before any state changes.
            0 -> handle(p1 as VoiceSearchCandidate)
            else -> handle(p1 as VoiceSearchCandidate)
        }
    }
}
