/*
 * Runs one speech recognition at a time. startRecognition claims the activeSession slot and runs
 * recognize on a single worker thread. That worker loads or reuses the engine, takes the context
 * handle, records audio in 1600-sample reads and feeds it to the streaming recognizer. A session
 * ends on an endpoint, on a STOP from the caller or from the 20-second timeout, on a CANCEL from
 * cancel, or on an error. The finally block then releases everything, frees the slot and calls
 * deliverResult, which reports at most one terminal result per session and none after a cancel.
 */
package app.voice

import android.content.Context
import android.media.AudioRecord
import android.os.SystemClock
import app.common.EngineCallback
import app.support.HandleProvider
import com.k2fsa.sherpa.onnx.OnlineRecognizer
import com.k2fsa.sherpa.onnx.OnlineStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.launch

class SpeechRecognizer(
    context: Context,
    val listener: RecognitionCallback,
) {
    /**
     * The recognizer is created once from the model and cached; a failed creation leaves it null.
     */
    @Volatile
    var engine: OnlineRecognizer? = null
    val modelLoader = ModelFiles
    val audioSession = AudioRecorder(context.applicationContext)
    val contextHandle = HandleProvider(context.applicationContext)
    /**
     * A single thread keeps recognitions sequential and off the caller's thread; recognize runs
     * only here.
     */
    val executorHolder: ExecutorService = Executors.newSingleThreadExecutor(VoiceThreadFactory())
    /**
     * Measured from the moment recording starts; reaching it requests STOP, which decodes what has
     * been heard so far.
     */
    val timeoutMillis = 20_000L
    /**
     * This many samples of silence are fed by decodeStream. At the 16000 rate passed to
     * acceptWaveform, 4800 samples are 0.3 seconds.
     */
    val chunkSize = 4800
    /**
     * Holds the running session or null. Only one session can claim it, and each session clears
     * only its own claim.
     */
    val activeSession = AtomicReference<RecognitionSession?>(null)

    fun cancel() {
        val session = activeSession.get()
        // Does nothing when idle. CANCEL overwrites any STOP, and deliverResult then reports
        // nothing for that session.
        session?.termination?.set(VoiceCommand.CANCEL)
    }

    fun decodeStream(loadedSession: Pair<OnlineRecognizer, OnlineStream>): RecognitionResult {
        val recognizer = loadedSession.first
        val stream = loadedSession.second
        return try {
            val padding = chunkSize
            // Feed trailing silence before finishing the stream.
            if (padding > 0) {
                stream.acceptWaveform(FloatArray(padding), 16000)
            }
            stream.inputFinished()
            // Decoding repeats until the recognizer has nothing ready, so the result covers all
            // fed audio; any failure becomes a RECOGNITION error instead of propagating.
            while (recognizer.isReady(stream)) {
                recognizer.decode(stream)
            }
            FinalResult(recognizer.getResult(stream).text)
        } catch (e: Throwable) {
            RecognitionError(VoiceSearchError(VoiceErrorCode.RECOGNITION))
        }
    }

    fun startRecognition(loadedModel: EngineCallback) {
        val session = RecognitionSession(loadedModel)
        do {
            // On success the worker is queued and the method returns at once.
            if (activeSession.compareAndSet(null, session)) {
                executorHolder.execute(ActionRunnable({ recognize(session) }, 0))
                return
            }
        } while (activeSession.get() == null)
        runCatching { loadedModel.deliverError(VoiceSearchError(VoiceErrorCode.BUSY)) }
    }

    // Streams microphone audio into the recognizer until the session ends, then reports the outcome.
    private fun recognize(session: RecognitionSession) {
        val recognizer = this
        var audio: AudioRecord? = null
        var decoder: Pair<OnlineRecognizer, OnlineStream>? = null
        var focused = false
        var recording = false
        // Every early return still runs the finally block. That block delivers exactly one outcome
        // per call, RecognitionResultNone unless a step changes it.
        var outcome: RecognitionResult = RecognitionResultNone
        try {
            // The command is checked before anything is acquired. A STOP that arrives first yields
            // an empty transcript, and any other command leaves RecognitionResultNone.
            when (session.termination.get()) {
                null -> Unit
                VoiceCommand.STOP -> {
                    outcome = FinalResult("")
                    return
                }
                else -> return
            }

            val modelDir = recognizer.listener.modelDirectory()
            if (modelDir == null) {
                outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.MODEL_NOT_READY))
                return
            }

            val engine = try {
                // A cached engine is reused, and a new one is stored only after creation succeeds,
                // so a later session tries again after a failure.
                recognizer.engine ?: recognizer.modelLoader.createRecognizer(modelDir).also { recognizer.engine = it }
            } catch (e: Throwable) {
                outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.ENGINE_INITIALIZATION))
                return
            }

            focused = try {
                // cancel is passed as the callback, so if the handle invokes it the session ends
                // as CANCEL; a throw counts as not granted.
                recognizer.contextHandle.request(recognizer::cancel)
            } catch (e: Throwable) {
                false
            }
            if (!focused) {
                outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.AUDIO_FOCUS))
                return
            }

            decoder = try {
                // Each session gets a fresh stream from the shared engine, and the finally block
                // releases it.
                Pair(engine, engine.createStream())
            } catch (e: Throwable) {
                outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.ENGINE_INITIALIZATION))
                return
            }

            audio = try {
                recognizer.audioSession.createAudioRecord()
            } catch (e: Throwable) {
                outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.AUDIO_INITIALIZATION))
                return
            }

            val record = audio
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.AUDIO_INITIALIZATION))
                return
            }
            try {
                record.startRecording()
            } catch (e: Throwable) {
                outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.AUDIO_START))
                return
            }
            // The flag is set before the state check, so the finally block stops a recorder that
            // started but reports another state.
            recording = true
            if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.AUDIO_START))
                return
            }

            // The listening notice runs on the controller's scope, and runCatching keeps a failure
            // there from ending the session.
            runCatching {
                val listener = session.listener
                val controller = listener.first
                val state = listener.second
                controller.scope.launch { controller.onListening(state) }
            }

            val startedAt = SystemClock.elapsedRealtime()
            // At the 16000 rate, each 1600-sample read holds 0.1 seconds of audio.
            val samples = ShortArray(1600)
            var lastText = ""
            while (true) {
                when (session.termination.get()) {
                    null -> Unit
                    VoiceCommand.STOP -> {
                        stopRecording(audio)
                        recording = false
                        outcome = recognizer.decodeStream(decoder)
                        break
                    }
                    else -> {
                        outcome = RecognitionResultNone
                        break
                    }
                }

                // Past the time limit the session is asked to stop; the next pass finishes it.
                if (SystemClock.elapsedRealtime() - startedAt >= recognizer.timeoutMillis) {
                    // compareAndSet leaves an earlier CANCEL in place; continue sends control to
                    // the check at the top, which then ends the session.
                    session.termination.compareAndSet(null, VoiceCommand.STOP)
                    continue
                }

                val read = try {
                    // READ_BLOCKING waits for the buffer to fill, so commands and the timeout are
                    // checked between reads.
                    record.read(samples, 0, samples.size, AudioRecord.READ_BLOCKING)
                } catch (e: Throwable) {
                    outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.AUDIO_READ))
                    break
                }
                // A negative count is an AudioRecord error code, while a read of zero samples is
                // skipped without decoding.
                if (read < 0) {
                    outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.AUDIO_READ))
                    break
                }
                if (read == 0) {
                    continue
                }

                // Convert 16-bit PCM samples to floats in [-1, 1).
                val waveform = FloatArray(read) { samples[it] / 32768.0f }
                decoder.second.acceptWaveform(waveform, 16000)
                val online = decoder.first
                while (online.isReady(decoder.second)) {
                    online.decode(decoder.second)
                }

                // The command is checked again after decoding, so a STOP that arrived during the
                // blocking read finishes with the samples just fed.
                when (session.termination.get()) {
                    null -> Unit
                    VoiceCommand.STOP -> {
                        stopRecording(audio)
                        recording = false
                        outcome = recognizer.decodeStream(decoder)
                        break
                    }
                    else -> {
                        outcome = RecognitionResultNone
                        break
                    }
                }

                val text = decoder.first.getResult(decoder.second).text
                // A partial goes out only when the text has changed and the controller still owns
                // this state with no terminal claimed. lastText advances either way, so a
                // suppressed text is not sent again.
                if (text != lastText) {
                    runCatching {
                        val listener = session.listener
                        val controller = listener.first
                        val state = listener.second
                        if (controller.isCurrentSession(state) && !state.engineTerminalClaimed.get()) {
                            state.partialText.set(text)
                            controller.scope.launch { controller.onPartialText(state, text) }
                        }
                    }
                    lastText = text
                }

                // An endpoint finishes with the current text directly, without the silence padding
                // that decodeStream adds.
                if (decoder.first.isEndpoint(decoder.second)) {
                    outcome = FinalResult(text)
                    break
                }
            }
        } catch (e: Throwable) {
            // Any other failure becomes a RECOGNITION error, and the finally block still cleans up
            // and delivers it.
            outcome = RecognitionError(VoiceSearchError(VoiceErrorCode.RECOGNITION))
        } finally {
            // Each release below is guarded, so one failure does not skip the others.
            if (recording) {
                stopRecording(audio)
            }
            audio?.let { runCatching { it.release() } }
            decoder?.let { runCatching { it.second.release() } }
            if (focused) {
                runCatching { recognizer.contextHandle.abandon() }
            }
            // Only this session's claim is cleared, and it is cleared before delivery, so a
            // recognition started from the result callback is not refused as busy.
            recognizer.activeSession.compareAndSet(session, null)
            deliverResult(session, outcome)
        }
    }

    companion object {
        @JvmStatic
        fun deliverResult(session: RecognitionSession, result: RecognitionResult) {
            // Nothing is reported for a cancelled session or a None outcome, and terminalDelivered
            // makes the first delivery for a session the only one.
            if (session.termination.get() != VoiceCommand.CANCEL && result !is RecognitionResultNone) {
                if (session.terminalDelivered.compareAndSet(false, true)) {
                    runCatching {
                        when (result) {
                            is FinalResult -> {
                                val callbacks = session.listener
                                val text = result.text
                                val controller = callbacks.first
                                val task = callbacks.second
                                var accepted = false
                                // A final text is accepted only if the controller still considers
                                // the task current and this call wins engineTerminalClaimed;
                                // rejected text is dropped.
                                if (controller.isCurrentSession(task)) {
                                    accepted = task.engineTerminalClaimed.compareAndSet(false, true)
                                    if (accepted) {
                                        task.engineStarted.set(false)
                                    }
                                }
                                if (accepted) {
                                    // The delivery job is kept on the task as finalizationJob,
                                    // while errors go straight to the listener without the
                                    // current-session check.
                                    task.finalizationJob =
                                        controller.scope.launch { controller.deliverResult(task, text) }
                                }
                            }
                            is RecognitionError -> session.listener.deliverError(result.error)
                            RecognitionResultNone -> Unit
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun stopRecording(recording: AudioRecord?) {
            if (recording != null) {
                // A null recorder is ignored and a stop that throws is swallowed, so cleanup can
                // call this in any state.
                runCatching { recording.stop() }
            }
        }
    }
}
