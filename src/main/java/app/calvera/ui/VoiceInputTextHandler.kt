/*
 * Handles each change of the search field's text. It records a single analytics event when
 * voice-entered text is first edited and clears suggestions that no longer fit. previousText is
 * updated on every call, so each comparison is against the last text seen, not the original voice
 * result.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.model.CalveraSuggestItem
import app.voice.AnalyticsTracker
import app.input.InputSource
import app.voice.VoiceSearchEvents
import app.voice.VoiceSearchResolution

class VoiceInputTextHandler(
    private val inputSource: InputSource,
    private val isVoiceBusy: MutableState<Boolean>,
    private val previousText: MutableState<String>,
    private val searchCallback: AnalyticsTracker,
    private val currentQuery: String,
    private val historyState: MutableState<VoiceSearchResolution?>,
    private val suggestionState: MutableState<List<CalveraSuggestItem>>,
    private val mode: Int
) : (Any) -> Unit {

    override fun invoke(p1: Any) {
        val newText = p1 as String
        val prevText = previousText.value
        val normalizedPrev = prevText

        // Track the first edit of the text after voice input, only once
        if (inputSource == InputSource.VOICE && !isVoiceBusy.value && newText != normalizedPrev) {
            // Setting the flag before sending keeps later edits from sending the event again, and
            // this handler never clears it. runCatching stops a failing tracker from interrupting
            // the text update.
            isVoiceBusy.value = true
            runCatching {
                // Lengths count Unicode code points, so a character outside the Basic Multilingual
                // Plane counts as 1 even though it takes 2 UTF-16 units.
                searchCallback.onEvent(VoiceSearchEvents.searchQueryEdited(
                    fromLength = currentQuery.codePointCount(0, currentQuery.length),
                    toLength = newText.codePointCount(0, newText.length),
                    sessionId = historyState.value?.analyticsSessionId
                ))
            }
        }

        // Clear suggestions if user edits text after voice input
        val currentSuggestions = suggestionState.value
        if (inputSource == InputSource.VOICE && currentSuggestions.isNotEmpty() && newText != normalizedPrev) {
            suggestionState.value = emptyList()
        }
        previousText.value = newText
    }
}
