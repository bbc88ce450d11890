/*
 * Hides a dialog when the voice controller's state flow emits IdleState while the dialog is
 * showing. States emitted while the dialog is hidden are ignored.
 */
package app.calvera.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.voice.IdleState
import app.voice.VoiceSessionController

@Composable
private fun DismissDialogLambda(
    viewModel: VoiceSessionController,
    dialogVisible: MutableState<Boolean>
) {
    // Keyed on viewModel, so passing a different controller restarts collection on the new
    // controller's flow.
    LaunchedEffect(viewModel) {
        viewModel.stateFlow.collect { currentState ->
            // 对话框可见且语音会话处于该状态时关闭对话框
            if (dialogVisible.value) {
                if (currentState == IdleState) {
                    dialogVisible.value = false
                }
            }
        }
    }
}
