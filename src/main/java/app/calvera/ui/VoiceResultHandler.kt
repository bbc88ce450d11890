/*
 * Callback that stores each search term and its results in state, and for voice input may play a
 * spoken no-result prompt once per query. It implements the function type so it can be passed
 * wherever a (SearchRequestTerm, List<EntryEntity>) -> Unit is expected.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.model.EntryEntity
import app.calvera.model.SearchRequestTerm
import app.input.InputSource
import app.voice.VoiceFeedback
import app.voice.VoicePrompts
import app.voice.VoiceSettings
import kotlinx.coroutines.CoroutineScope

class VoiceResultHandler(
    private val inputSource: InputSource,
    private val expectedKey: String,
    private val scope: CoroutineScope,
    private val termState: MutableState<SearchRequestTerm>,
    private val resultsState: MutableState<List<EntryEntity>>,
    private val feedbackSuppressed: MutableState<Boolean>,
    private val feedbackGiven: MutableState<Boolean>,
    private val currentKey: MutableState<String>,
    private val otherResults: MutableState<List<EntryEntity>>,
    private val voiceFeedback: VoiceFeedback,
    private val voiceSettings: MutableState<VoiceSettings?>
) : (SearchRequestTerm, List<EntryEntity>) -> Unit {

    override fun invoke(term: SearchRequestTerm, results: List<EntryEntity>) {
        // Term and results are stored on every call, whatever the input source.
        termState.value = term
        resultsState.value = results
        // Reacts only once per voice query, and only when nothing was found.
        if (inputSource == InputSource.VOICE && !feedbackSuppressed.value) {
            // Comparing currentKey with expectedKey keeps a handler built for an earlier query
            // silent. feedbackGiven is set before results are checked, so later calls for the same
            // query stay silent even if the first one found results.
            if (!feedbackGiven.value && currentKey.value == expectedKey) {
                feedbackGiven.value = true
                if (results.isEmpty() && otherResults.value.isEmpty()) {
                    // runCatching swallows any failure from playback; with no voice settings, a
                    // null language is passed.
                    runCatching {
                        voiceFeedback.play(VoicePrompts.noResultPrompt(voiceSettings.value?.language))
                    }
                }
            }
        }
    }
}
