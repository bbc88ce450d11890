/*
 * Handles a permission result. It reports any pending request to the controller, then starts a
 * voice session if the controller is idle, setting recordingState to true first.
 */
package app.calvera.home

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.permission.ActivityChecks
import app.ui.ChatMessageViews
import app.voice.IdleState
import app.voice.VoiceSessionController

class SwitchChangeListener(
    private val viewModel: VoiceSessionController,
    private val context: Context,
    private val pendingFlag: MutableLongState,
    private val recordingState: MutableState<Boolean>,
    private val class_id: Int
) : (Boolean) -> Unit {

    // Both variants selected by class_id behave the same.
    override fun invoke(arg1: Boolean) {
        val isGranted = arg1

        // Reading the flag and resetting it to -1 consumes the pending request, so it is reported
        // once: with 7 pending, the first call reports 7, and a repeat sees -1 and skips.
        val pendingValue = this.pendingFlag.longValue
        this.pendingFlag.longValue = -1L
        if (pendingValue != -1L) {
            val activity: Activity? = ChatMessageViews.findActivity(this.context)
            // Without a reachable Activity the rationale flag defaults to false.
            val shouldShowRationale = if (activity != null) ActivityChecks.checkActivity(activity) else false
            this.viewModel.onPermissionResult(pendingValue, isGranted, shouldShowRationale)
        }

        // The session starts whenever no session is running, whether or not permission was
        // granted.
        if (this.viewModel.stateFlow.value == IdleState) {
            this.recordingState.value = true
            this.viewModel.startSession()
        }
    }
}
