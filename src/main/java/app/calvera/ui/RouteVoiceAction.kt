/*
 * Acts as a (String) -> Unit callback that reports a submitted search route to an
 * AnalyticsTracker, but only when the input mode is VOICE.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.input.InputMode
import app.voice.AnalyticsTracker
import app.voice.VoiceSearchEvents.searchSubmitted
import app.voice.VoiceSearchResolution

class RouteVoiceAction private constructor(
    val mode: Int,
    val kind: InputMode,
    val sender: AnalyticsTracker,
    val current: MutableState<VoiceSearchResolution?>,
    val voiceEnabled: MutableState<Boolean?>
) : (String) -> Unit {

    constructor(
        kind: InputMode,
        sender: AnalyticsTracker,
        current: MutableState<VoiceSearchResolution?>,
        voiceEnabled: MutableState<Boolean?>
    ) : this(1, kind, sender, current, voiceEnabled)

    /**
     * Selects mode 0; the panel argument is accepted and then dropped, and invoke never reads
     * mode.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        kind: InputMode,
        panel: VoicePanel,
        sender: AnalyticsTracker,
        current: MutableState<VoiceSearchResolution?>,
        voiceEnabled: MutableState<Boolean?>
    ) : this(0, kind, sender, current, voiceEnabled)

    // 两种 mode 的处理相同；上报失败时忽略异常
    operator override fun invoke(route: String) {
        if (kind == InputMode.VOICE) {
            runCatching {
                // Read at call time: a missing resolution sends a null session id, and the
                // voiceEnabled value is passed on even when it is null.
                val value = current.value
                sender.onEvent(
                    searchSubmitted(value?.analyticsSessionId, route, voiceEnabled.value)
                )
            }
        }
    }
}
