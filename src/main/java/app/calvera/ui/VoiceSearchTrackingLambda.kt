package app.calvera.ui

import N3.k
import R.j0_2
import app.voice.AnalyticsTracker
import app.voice.VoiceSearchEvents
import app.voice.VoiceSearchResolution
import input.InputSource
import kotlinx.coroutines.CoroutineScope

/** Fires search_page_shown once, the first time the page is shown for a voice input. */
class VoiceSearchTrackingLambda(
    private val inputMode: InputSource,
    private val voiceActive: j0_2<Boolean>,
    private val tracker: AnalyticsTracker,
    private val pageState: j0_2<VoiceSearchResolution?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // voiceActive is set before the event is sent, so the event fires once even if tracking
        // throws. Later calls skip it while voiceActive stays true.
        if (inputMode == InputSource.VOICE && !voiceActive.value) {
            voiceActive.value = true
            // Tracking failures are swallowed so they never break the page.
            runCatching {
                tracker.onEvent(
                    VoiceSearchEvents.buildEvent(
                        "search_page_shown",
                        pageState.value?.analyticsSessionId,
                        k("source", "voice"),
                    ),
                )
            }
        }
    }
}
