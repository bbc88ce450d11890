/*
 * Shows a voice-recognition session in a bottom sheet, driven entirely by the RecognitionState
 * passed in from outside. SpeechSheet decides whether the sheet is shown and binds the
 * controller's methods to the callbacks of SpeechDialog. SpeechDialog stacks the message from
 * RecognitionScreen, at most one action button chosen by the state, and a row of two buttons that
 * is always present. None of the three holds state of its own; visible is the only value they
 * change.
 */
package app.speech.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.voice.CompletedResult
import app.voice.ConvertingState
import app.voice.FailureReason
import app.voice.IdleState
import app.voice.ListeningState
import app.voice.PartialResult
import app.voice.PermissionRequired
import app.voice.PreparingState
import app.voice.RecognitionFailed
import app.voice.RecognitionState
import app.voice.Recognizing
import app.voice.VoiceSessionController
import com.zalleren.android.R

/** The home screens' voice sheet: shown while [visible] is set and a session runs; closing it stops the session. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SpeechSheet(controller: VoiceSessionController, state: RecognitionState, visible: MutableState<Boolean>) {
    // An IdleState keeps the sheet out of composition even while visible stays true, and clearing
    // visible hides it whatever the state.
    if (visible.value && state != IdleState) {
        // The same lambda handles dismissal of the sheet and the Close button. It stops the
        // session with true and then clears visible.
        val close = {
            controller.stopSession(true)
            visible.value = false
        }
        ModalBottomSheet(onDismissRequest = close) {
            // The arguments are positional and must follow SpeechDialog's parameter order:
            // permission, stop, retry, cancel, close.
            SpeechDialog(
                state,
                controller::requestRecordPermission,
                controller::stopListening,
                {
                    // Retry first stops the failed session, passing false rather than the true
                    // that close passes, and only then starts a new one.
                    controller.stopSession(false)
                    controller.startSession()
                },
                controller::cancelRecording,
                close,
            )
        }
    }
}

/**
 * The voice sheet: the state of the session, then the one action the state offers (permission,
 * stop, retry), the switch to typed search and the close button.
 */
@Composable
fun SpeechDialog(
    state: RecognitionState,
    onPermissionAction: () -> Unit,
    onStopListening: () -> Unit,
    onRetry: () -> Unit,
    onCancel: () -> Unit,
    onClose: () -> Unit,
) {
    // Centres the message, the optional action button and the bottom row, with 16dp between them.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        RecognitionScreen(state)
        // There is no else, so PreparingState, PartialResult, ConvertingState and CompletedResult
        // show no action button.
        when {
            // The button is disabled while requestInFlight is set, so a second tap can't be sent
            // while a request is pending. Once permanentlyDenied is set, the label switches to
            // opening settings.
            state is PermissionRequired -> Button(onClick = onPermissionAction, enabled = !state.requestInFlight) {
                Text(stringResource(if (state.permanentlyDenied) R.string.voice_open_settings else R.string.voice_allow_microphone))
            }
            // && binds tighter than ||, so this case covers any ListeningState or a Recognizing
            // that is not finalizing. Once finalizing starts, the stop button goes away.
            state is ListeningState || state is Recognizing && !state.finalizing -> Button(onClick = onStopListening) {
                Text(stringResource(R.string.voice_stop))
            }
            state is RecognitionFailed -> Button(onClick = onRetry) { Text(stringResource(R.string.voice_retry)) }
        }
        // Shown in every state; "type instead" calls onCancel, which SpeechSheet binds to
        // cancelRecording.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onCancel) { Text(stringResource(R.string.voice_type_instead)) }
            TextButton(onClick = onClose) { Text(stringResource(R.string.voice_close)) }
        }
    }
}

/** What the session is doing, in words: progress, prompt, the text heard so far, or the failure. */
@Composable
fun RecognitionScreen(state: RecognitionState) {
    // PartialResult shows the text for preparing the model rather than any recognized text. Its
    // progress bar is drawn below.
    val message = when (state) {
        is PartialResult -> stringResource(R.string.voice_preparing_model)
        is PermissionRequired -> stringResource(
            when {
                // permanentlyDenied is checked before wasDenied, so a state with both flags set
                // shows the permanent message.
                state.permanentlyDenied -> R.string.voice_permission_permanently_denied
                state.wasDenied -> R.string.voice_permission_denied
                else -> R.string.voice_permission_prompt
            },
        )
        // PreparingState and ConvertingState are matched by equality, while the other cases test
        // the type with is.
        PreparingState -> stringResource(R.string.voice_starting)
        is ListeningState -> state.partialText.ifEmpty { stringResource(R.string.voice_listening) }
        is Recognizing -> state.partialText.ifEmpty { stringResource(R.string.voice_recognizing) }
        ConvertingState -> stringResource(R.string.voice_recognizing)
        is CompletedResult -> state.recognizedText
        is RecognitionFailed -> stringResource(
            when (state.reason) {
                // Any reason not listed here falls back to the generic recognition-failure text.
                FailureReason.PREPARATION -> R.string.voice_failed_model
                FailureReason.UNSUPPORTED -> R.string.voice_failed_unsupported
                FailureReason.EMPTY_RESULT -> R.string.voice_failed_empty
                FailureReason.BUSY -> R.string.voice_failed_busy
                else -> R.string.voice_failed_recognition
            },
        )
        else -> ""
    }
    // Is empty for any state outside the branches above, for example IdleState.
    Text(message, modifier = Modifier.fillMaxWidth(), fontSize = 18.sp, textAlign = TextAlign.Center)
    // The lambda reads state.progress when the bar draws, and the bar appears only for
    // PartialResult.
    if (state is PartialResult) LinearProgressIndicator(progress = { state.progress }, modifier = Modifier.fillMaxWidth())
}
