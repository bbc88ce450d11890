/*
 * Takes a search result as a term, items and an error, and stores each in its shared Compose
 * state. For voice input it may also log a no-result analytics event. That path runs only when no
 * voice check is loading, searchComplete is still false and currentVoiceQuery equals speaker. It
 * then sets searchComplete, so later calls skip it.
 */
package app.lansano.ui

import app.voice.AnalyticsTracker
import app.voice.VoiceSearchResolution
import app.voice.VoiceSearchEvents
import app.calvera.model.SearchRequestTerm
import app.calvera.model.LansanoSuggestItem
import app.input.InputSource
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class VoicePlaybackAction(
    private val searchSource: InputSource,
    private val speaker: String,
    private val coroutineScope: CoroutineScope,
    private val voiceModeState: MutableState<SearchRequestTerm?>,
    private val itemsState: MutableState<List<LansanoSuggestItem>>,
    private val progressState: MutableState<String?>,
    private val loadingVoiceCheckState: MutableState<Boolean>,
    private val searchComplete: MutableState<Boolean>,
    private val currentVoiceQuery: MutableState<String?>,
    private val voiceSearchAnalytics: MutableState<List<LansanoSuggestItem>>,
    private val searchItem: AnalyticsTracker,
    private val resultState: MutableState<VoiceSearchResolution?>
) : Function3<SearchRequestTerm?, List<LansanoSuggestItem>, String?, Unit> {
    override fun invoke(
        value: SearchRequestTerm?,
        data: List<LansanoSuggestItem>,
        error: String?
    ) {
        voiceModeState.value = value
        itemsState.value = data
        progressState.value = error
        if (searchSource == InputSource.VOICE && !loadingVoiceCheckState.value) {
            if (!searchComplete.value) {
                if (currentVoiceQuery.value == speaker) {
                    // This is set before the results are checked. A result that has items still
                    // closes the path, so no later empty result is reported while the flag stays
                    // true.
                    searchComplete.value = true
                    // A result counts as empty only when both the new items and
                    // voiceSearchAnalytics are empty.
                    if (data.isEmpty() && voiceSearchAnalytics.value.isEmpty()) {
                        try {
                            searchItem.onEvent(
                                VoiceSearchEvents.searchNoResult(
                                    sessionId = resultState.value?.analyticsSessionId
                                )
                            )
                        } catch (ignored: Throwable) {
                            // Analytics failures are ignored.
                        }
                    }
                }
            }
        }
    }
}
