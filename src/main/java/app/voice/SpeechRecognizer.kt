package app.voice

import android.content.Context
import android.media.AudioRecord
import app.base.ResourceHolder
import app.base.ValuePair
import app.support.HandleProvider
import app.ui.SessionOption
import com.k2fsa.sherpa.onnx.OnlineRecognizer
import com.k2fsa.sherpa.onnx.OnlineStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.launch

/**
 * Runs at most one recognition session at a time through activeSession.
 */
class SpeechRecognizer(
    context: Context,
    val listener: RecognitionCallback,
) {
    @Volatile
    var recording: ResourceHolder? = null
    val modelLoader = ModelFiles
    val audioSession = AudioRecorder(context.applicationContext)
    val contextHandle = HandleProvider(context.applicationContext, 1)
    val executorHolder = ResourceHolder(9)
    val option = SessionOption(3)
    val timeoutMillis = 20_000L
    /**
     * 4800 samples at 16000 Hz is 0.3 s of trailing silence fed before input ends.
     */
    val chunkSize = 4800
    val activeSession = AtomicReference<RecognitionSession?>(null)

    /**
     * Only marks the session; deliverResult then drops its result. Does nothing when no session is
     * active.
     */
    fun cancel() {
        val session = activeSession.get()
        session?.termination?.set(VoiceState.CANCEL)
    }

    fun decodeStream(loadedSession: ValuePair): RecognitionResult {
        val recognizer = loadedSession.first as OnlineRecognizer
        val stream = loadedSession.second as OnlineStream
        return try {
            val padding = chunkSize
            // Feed trailing silence before finishing the stream.
            if (padding > 0) {
                stream.acceptWaveform(FloatArray(padding), 16000)
            }
            stream.inputFinished()
            // Drains every frame the recognizer is ready to decode before reading the text.
            while (recognizer.isReady(stream)) {
                recognizer.decode(stream)
            }
            FinalResult(recognizer.getResult(stream).text)
        } catch (e: Throwable) {
            RecognitionError(VoiceSearchError(VoiceErrorKind.RECOGNITION))
        }
    }

    fun startRecognition(loadedModel: ValuePair) {
        val session = RecognitionSession(loadedModel)
        do {
            // The session starts only if the slot is empty. The loop retries only when the slot
            // was cleared after a failed swap; otherwise the caller gets BUSY.
            if (activeSession.compareAndSet(null, session)) {
                val task = ActionRunnable(0, this, session)
                (executorHolder.resource as ExecutorService).execute(FunctionRunnable(task, 0))
                return
            }
        } while (activeSession.get() == null)
        runCatching { loadedModel.deliverError(VoiceSearchError(VoiceErrorKind.BUSY)) }
    }

    companion object {
        @JvmStatic
        fun deliverResult(session: RecognitionSession, result: RecognitionResult) {
            // Results after cancel and empty results are dropped. terminalDelivered lets at most
            // one terminal result through per session.
            if (session.termination.get() != VoiceState.CANCEL && result !is RecognitionResultNone) {
                if (session.terminalDelivered.compareAndSet(false, true)) {
                    // Exceptions from the callbacks are swallowed so they never reach the executor
                    // thread.
                    runCatching {
                        when (result) {
                            is FinalResult -> {
                                val callbacks = session.loaded
                                val text = result.text
                                val controller = callbacks.first as SpeechUiController
                                val task = callbacks.second as SpeechTask
                                var accepted = false
                                // Text is accepted only for the current task and only by the first
                                // claimant, which also clears its listening flag.
                                if (controller.isCurrent(task)) {
                                    accepted = task.resultClaimed.compareAndSet(false, true)
                                    if (accepted) {
                                        task.listening.set(false)
                                    }
                                }
                                if (accepted) {
                                    task.resultJob =
                                        controller.scope.launch(block = ResultDelivery(controller, task, text))
                                }
                            }
                            is RecognitionError -> session.loaded.deliverError(result.error)
                            RecognitionResultNone -> Unit
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun stopRecording(recording: ResourceHolder?) {
            if (recording != null) {
                // A null holder is a no-op, and failures from stop are ignored.
                runCatching { (recording.resource as AudioRecord).stop() }
            }
        }
    }
}
