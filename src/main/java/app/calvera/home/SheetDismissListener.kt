/*
 * Reacts to a focus change by stopping the voice controller's listening. If the controller's state
 * is then ConnectedState, it sets pendingState to true and starts a new session. class_id only
 * picks which helper writes the flag: SettingsRowKt for 0, ToggleStateUtils otherwise. A null
 * controller makes the call do nothing.
 */
package app.calvera.home

import androidx.compose.runtime.MutableState
import app.events.FocusChangeEvent
import app.settings.SettingsRowKt
import app.ui.text.ToggleStateUtils
import app.voice.ConnectedState
import app.voice.VoiceSessionController

class SheetDismissListener(
    private val viewModel: VoiceSessionController?,
    private val pendingState: MutableState<Boolean>,
    private val class_id: Int
) : (FocusChangeEvent) -> Unit {

    override fun invoke(arg1: FocusChangeEvent) {
        val voiceSessionController = this.viewModel
        if (voiceSessionController != null) {
            voiceSessionController.stopListening()
        }
        if (voiceSessionController != null && voiceSessionController.stateFlow.value == ConnectedState) {
            if (this.class_id != 0) {
                ToggleStateUtils.setFlag(this.pendingState, true)
            } else {
                SettingsRowKt.setFlag(this.pendingState, true)
            }
            voiceSessionController.startSession()
        }
    }
}
