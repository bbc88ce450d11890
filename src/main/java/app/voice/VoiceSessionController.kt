/*
 * Drives a voice search session through model installation, microphone permission, recording and
 * result delivery, allowing at most one session at a time. `startSession` launches
 * `prepareSession`, which leads to `handlePermission` and then `startRecording`; the engine
 * reports back through `onListening`, `onPartialText`, `onEngineError` and `deliverResult`. Every
 * step checks identity against `currentSession`, so work from a stopped or replaced session is
 * dropped. Per-session atomic flags make engine start, the terminal outcome, navigation and each
 * analytics event happen at most once. Screen state is published through `uiState`, while one-shot
 * actions travel over a buffered channel.
 */
package app.voice

import android.os.SystemClock
import androidx.lifecycle.LifecycleCoroutineScope
import app.common.EngineCallback
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class VoiceSessionController(
    internal val scope: LifecycleCoroutineScope,
    private val modelInstaller: VoiceModelInstaller,
    private val engine: SpeechRecognizer,
    private val permissionState: VoicePermissionChecker,
    private val textCleaner: TextNormalizer,
    private val converter: suspend (String) -> String?,
    val emitProgress: Boolean,
    analytics: VoiceAnalyticsListener,
) {
    private val analytics: VoiceAnalyticsListener = analytics
    /**
     * `sessionCounter` numbers sessions for navigation and dismiss events, and `requestCounter`
     * numbers permission dialogs so their answers can be matched.
     */
    private val sessionCounter = AtomicLong(0)
    private val requestCounter = AtomicLong(0)
    /**
     * This is cleared only by `compareAndSet` or `getAndSet`, so exactly one of stop, failure or
     * delivery ends a given session.
     */
    private val currentSession = AtomicReference<Session?>(null)
    val uiState = MutableStateFlow<RecognitionState>(IdleState)
    /**
     * Non-suspending methods use `trySend`, which returns a failure instead of waiting when the
     * buffer is full; `receiveAsFlow` hands each event to a single collector.
     */
    private val eventChannel = Channel<VoiceAction>(Channel.BUFFERED)

    /** Read-only view of [uiState]. */
    val stateFlow: StateFlow<RecognitionState> = uiState.asStateFlow()
    /** One-shot events: permission requests, settings, cancellation and search results. */
    val eventFlow: Flow<VoiceAction> = eventChannel.receiveAsFlow()

    /** Decides whether to listen or show a permission prompt for a still-current request. */
    fun handlePermission(session: Session): Unit {
        if (!isCurrentSession(session)) return
        if (permissionState.hasRecordPermission()) {
            logEvent(VoiceSearchEvents.voicePermissionResult(session.analyticsId, "already_granted"))
            startRecording(session)
            return
        }
        // No dialog has been shown yet, so both the in-flight flag and the denied flag start
        // false.
        uiState.value = PermissionRequired(permissionState.isPermanentlyDenied(), false, false)
    }

    /** Cleans and converts the recognized text, shows it, then hands it on as a search request. */
    suspend fun deliverResult(session: Session, rawText: String): Unit {
        // The watchdog is cancelled first so a timeout cannot call `stopListening` while the text
        // is cleaned or converted.
        session.watchdogJob?.cancel()
        if (!isCurrentSession(session)) return
        val cleaned = try {
            textCleaner.normalize(rawText)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            failSession(session, FailureReason.RECOGNITION)
            return
        }
        if (cleaned == null) {
            // `failSession` logs "empty" as well, but the at-most-once flag turns that second log
            // into a no-op.
            logSessionResult(session, "empty", null)
            failSession(session, FailureReason.EMPTY_RESULT)
            return
        }
        logSessionResult(
            session,
            if (session.timedOut) "timeout_success" else "success",
            cleaned.value.codePointCount(0, cleaned.value.length),
        )
        if (emitProgress) uiState.value = ConvertingState
        val startedAt = SystemClock.elapsedRealtime()
        var searchText: String
        var conversionFailed: Boolean
        try {
            // A null conversion falls back to the cleaned text.
            val converted = converter(cleaned.value) ?: cleaned.value
            if (emitProgress) {
                logEvent(
                    VoiceSearchEvents.voiceScriptConversion(
                        SystemClock.elapsedRealtime() - startedAt,
                        session.analyticsId,
                        if (converted == cleaned.value) "unchanged" else "converted",
                    ),
                )
            }
            searchText = converted
            conversionFailed = false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Without `emitProgress`, a conversion error is not reported to the UI, and the
            // cleaned text is searched as is.
            conversionFailed = emitProgress
            if (conversionFailed) {
                logEvent(
                    VoiceSearchEvents.voiceScriptConversion(
                        SystemClock.elapsedRealtime() - startedAt,
                        session.analyticsId,
                        "error",
                    ),
                )
            }
            searchText = cleaned.value
        }
        // The conversion may suspend, so the session could have been stopped meanwhile.
        if (!isCurrentSession(session)) return
        val request = VoiceSearchResolution(cleaned.value, searchText, emptyList(), session.analyticsId)
        uiState.value = CompletedResult(searchText, cleaned.wasTruncated, conversionFailed)
        // The result stays visible for 250 ms; a stop during this pause wins, because the claim
        // below then fails.
        delay(250L)
        // Claiming the session clears it, so a later `stopSession` neither logs a cancellation nor
        // touches this session.
        if (!currentSession.compareAndSet(session, null)) return
        // This guarantees one `NavigateToSearch` per session.
        if (!session.navigationSent.compareAndSet(false, true)) return
        eventChannel.send(NavigateToSearch(session.id, request))
    }

    /** Reports model readiness at most once per session. */
    fun reportModelReady(session: Session, result: String): Unit {
        if (!session.modelReadyLogged.compareAndSet(false, true)) return
        // The duration runs from `startSession`, so it includes any model installation.
        val duration = SystemClock.elapsedRealtime() - session.preparationStartedAtMillis
        logEvent(
            VoiceSearchEvents.buildEvent(
                "voice_model_ready",
                session.analyticsId,
                "result" to VoiceSearchEvents.normalizeValue(result, VoiceSearchEvents.modelPreparationResults),
                "duration_bucket" to VoiceSearchEvents.durationBucket(duration),
            ),
        )
    }

    /** Stops the active session, logging it as canceled. */
    fun stopSession(resetUi: Boolean): Unit {
        // `getAndSet` takes the session atomically, so only one concurrent stop acts on it; with
        // no session, only the UI reset can happen.
        currentSession.getAndSet(null)?.also { session ->
            session.preparationJob?.cancel()
            session.watchdogJob?.cancel()
            session.finalizationJob?.cancel()
            session.pendingPermission = null
            logSessionResult(session, "canceled", null)
            // The engine is cancelled only if `startRecording` claimed it and no error path has
            // since released it.
            if (session.engineStarted.compareAndSet(true, false)) engine.cancel()
        }
        // With `resetUi` false, whatever the UI currently shows is left in place.
        if (resetUi) uiState.value = IdleState
    }

    /** Clears the session and shows the failure, if it is still current. */
    fun failSession(session: Session, reason: FailureReason): Unit {
        session.watchdogJob?.cancel()
        // A session already ended by a stop, a delivery or another failure returns here without
        // logging or changing the UI.
        if (!currentSession.compareAndSet(session, null)) return
        val result = when (reason) {
            FailureReason.PREPARATION -> "preparation_error"
            FailureReason.UNSUPPORTED -> "unsupported_device"
            FailureReason.EMPTY_RESULT -> "empty"
            // `timedOut` is set by the watchdog in `onListening`.
            FailureReason.RECOGNITION -> if (session.timedOut) "timeout" else "recognition_error"
            FailureReason.BUSY -> "session_busy"
        }
        logSessionResult(session, result, null)
        uiState.value = RecognitionFailed(reason)
    }

    /** True only for the session currently allowed to prepare, record, finalize, or show results. */
    fun isCurrentSession(session: Session): Boolean = currentSession.get() === session

    /** Emits a normalized session result at most once per session, once listening has started. */
    fun logSessionResult(session: Session, result: String, textLength: Int?): Unit {
        // Sessions that end before `onListening` emit no result event, and later calls for the
        // same session are no-ops.
        if (!session.sessionStartedLogged.get() || !session.sessionResultLogged.compareAndSet(false, true)) return
        // When no listening start time was recorded, the duration comes out as zero.
        val duration = SystemClock.elapsedRealtime() - (session.listeningStartedAtMillis ?: SystemClock.elapsedRealtime())
        logEvent(
            VoiceSearchEvents.buildEvent(
                "voice_session_result",
                session.analyticsId,
                "result" to VoiceSearchEvents.normalizeValue(result, VoiceSearchEvents.sessionResults),
                "duration_bucket" to VoiceSearchEvents.durationBucket(duration),
                *(textLength?.let { arrayOf("length_bucket" to VoiceSearchEvents.lengthBucket(it)) } ?: emptyArray()),
            ),
        )
    }

    /** Handles the user's cancel action from any voice screen. */
    fun cancelRecording(): Unit {
        // The id is read before `stopSession` clears the session; it is null when nothing is
        // active, and the dismiss event is still sent.
        val sequence = currentSession.get()?.id
        stopSession(true)
        eventChannel.trySend(DismissRequest(sequence))
    }

    /** Creates a fresh session for a user request and starts its preparation job. */
    fun startSession(): Unit {
        // The session is built before it is known whether it can become current, so a rejected
        // request still uses up an id.
        val session = Session(
            id = sessionCounter.incrementAndGet(),
            analyticsId = UUID.randomUUID().toString(),
            preparationStartedAtMillis = SystemClock.elapsedRealtime(),
        )
        // If another session holds the slot, the request is ignored; if the slot was emptied
        // between the two reads, the claim is retried.
        while (true) {
            if (currentSession.compareAndSet(null, session)) break
            currentSession.get() ?: continue
            return
        }
        logEvent(VoiceSearchEvents.buildEvent("voice_entry_click", session.analyticsId))
        val ready = modelInstaller.activeModelDir() != null
        // A cached model shows full progress (1f) straight away, while an install starts from 0f.
        uiState.value = PartialResult(if (ready) 1f else 0f)
        // The job is stored so that `stopSession` can cancel an installation in progress.
        session.preparationJob = scope.launch { prepareSession(ready, session) }
    }

    /** Asks for the microphone permission, or for the settings screen once asking no longer helps. */
    fun requestRecordPermission(): Unit {
        val session = currentSession.get() ?: return
        val prompt = uiState.value as? PermissionRequired
        // Acts only while the prompt is shown and no dialog is pending, so repeated taps are
        // ignored.
        if (prompt == null || prompt.requestInFlight) return
        if (permissionState.hasRecordPermission()) {
            startRecording(session)
            return
        }
        // Both the prompt's flag and a fresh check must say the permission is not permanently
        // denied; otherwise the settings screen is opened.
        if (!prompt.permanentlyDenied && !permissionState.isPermanentlyDenied()) {
            val requestId = requestCounter.incrementAndGet()
            // The earlier-request flag is captured before being set, because Android reports no
            // rationale both before the first request and after a permanent denial.
            session.pendingPermission = PendingPermission(
                requestId,
                permissionState.preferences.getBoolean("record_audio_requested", false),
            )
            permissionState.preferences.edit().putBoolean("record_audio_requested", true).apply()
            uiState.value = PermissionRequired(prompt.permanentlyDenied, true, prompt.wasDenied)
            eventChannel.trySend(RequestMicrophonePermission(requestId))
            return
        }
        eventChannel.trySend(OpenAppSettings(session.id))
    }

    /** Finalizes Android's permission dialog answer exactly once. */
    fun onPermissionResult(requestId: Long, granted: Boolean, shouldShowRationale: Boolean): Unit {
        val session = currentSession.get()
            ?: return
        // An answer carrying another request id, such as one from an older dialog, is ignored.
        val pending = session.pendingPermission?.takeIf { it.requestId == requestId }
            ?: return
        session.pendingPermission = null
        // Example: asked before, now denied, no rationale → permanent; a first-ever denial has
        // `wasRequestedBefore` false → not permanent.
        val permanent = !granted && pending.wasRequestedBefore && !shouldShowRationale
        permissionState.preferences.edit()
            .putBoolean("record_audio_requested", true)
            .putBoolean(
                "record_audio_permanently_denied",
                !granted && permanent,
            )
            .apply()
        if (isCurrentSession(session)) {
            logEvent(
                VoiceSearchEvents.voicePermissionResult(
                    session.analyticsId,
                    if (granted) "granted" else if (permanent) "permanently_denied" else "denied",
                ),
            )
            if (granted) {
                startRecording(session)
                return
            }
            // Shows the prompt again, marked as denied, with no request in flight.
            uiState.value = PermissionRequired(permanent, false, true)
        }
    }

    /** Re-checks the record permission after the user returns from settings. */
    fun onSettingsReturned(): Unit {
        val session = currentSession.get()
            ?: return
        val launchedSessionId = session.analyticsId
        // This does nothing unless the permission prompt is showing.
        if (uiState.value is PermissionRequired) if (permissionState.hasRecordPermission()) {
            permissionState.preferences.edit()
                .putBoolean("record_audio_requested", true)
                .putBoolean("record_audio_permanently_denied", false)
                .apply()
            logEvent(VoiceSearchEvents.voicePermissionResult(launchedSessionId, "settings_granted"))
            startRecording(session)
        } else {
            logEvent(VoiceSearchEvents.voicePermissionResult(launchedSessionId, "settings_denied"))
            uiState.value = PermissionRequired(permissionState.isPermanentlyDenied(), false, false)
        }
    }

    /** Ends microphone input while preserving any recognition already in progress. */
    fun stopListening(): Unit {
        val session = currentSession.get() ?: return
        val value = uiState.value
        // Only a session that is listening or recognizing can be stopped here.
        if (value is ListeningState || value is Recognizing) {
            session.watchdogJob?.cancel()
            uiState.value = Recognizing(if (emitProgress) "" else session.partialText.get(), true)
            // STOP is recorded only if the engine session has no termination command yet, and
            // nothing happens if no engine session exists.
            engine.activeSession.get()?.termination?.compareAndSet(null, VoiceCommand.STOP)
        }
    }

    /** Starts streaming once permission is current and prevents double launches. */
    fun startRecording(session: Session): Unit {
        if (!isCurrentSession(session)) return
        session.pendingPermission = null
        // The `engineStarted` claim stops a dialog answer and a return from settings from both
        // starting the engine.
        if (session.engineStarted.compareAndSet(false, true).not()) return
        uiState.value = PreparingState
        val callback = EngineCallback(this, session)
        try {
            engine.startRecognition(callback)
        } catch (e: Throwable) {
            // The engine flag is released so `stopSession` won't cancel an engine that never
            // started, and the terminal claim keeps `onEngineError` from failing the session
            // again.
            session.engineStarted.set(false)
            if (session.engineTerminalClaimed.compareAndSet(false, true)) failSession(session, FailureReason.RECOGNITION)
        }
    }

    /** Installs the model when it is not ready yet, then goes on to the permission check. */
    private suspend fun prepareSession(ready: Boolean, session: Session) {
        if (!ready) {
            // Progress reported after the session stops being current is dropped.
            val installed = modelInstaller.install { progress ->
                if (isCurrentSession(session)) uiState.value = PartialResult(progress)
            }
            if (installed.isFailure) {
                reportModelReady(session, "failed")
                failSession(session, FailureReason.PREPARATION)
                return
            }
        }
        // "cached" or "installed" is logged only when installation succeeded or was not needed.
        reportModelReady(session, if (ready) "cached" else "installed")
        handlePermission(session)
    }

    /** The engine is recording: shows the waiting state, logs the start once and arms the time limit. */
    fun onListening(session: Session) {
        if (!isCurrentSession(session)) return
        // This start time is what `logSessionResult` measures the duration from.
        session.listeningStartedAtMillis = SystemClock.elapsedRealtime()
        if (session.sessionStartedLogged.compareAndSet(false, true)) {
            logEvent(VoiceSearchEvents.buildEvent("voice_session_start", session.analyticsId))
        }
        uiState.value = ListeningState()
        // After `engine.timeoutMillis` the session is marked as timed out and its input is
        // stopped; `deliverResult`, `failSession`, `stopListening` and `stopSession` all cancel
        // this job.
        session.watchdogJob = scope.launch {
            delay(engine.timeoutMillis)
            session.timedOut = true
            stopListening()
        }
    }

    /** Shows the live partial text of a still-running session. */
    fun onPartialText(session: Session, partial: String) {
        if (isCurrentSession(session) && !session.engineTerminalClaimed.get()) {
            // A blank partial goes back to the listening view, and `emitProgress` hides the live
            // text.
            uiState.value = if (partial.isBlank()) ListeningState() else if (emitProgress) Recognizing("", false) else Recognizing(partial, false)
        }
    }

    /** Ends the session with the engine's error, once, unless a result was already accepted. */
    fun onEngineError(session: Session, error: VoiceSearchError) {
        // Only the first terminal claim proceeds, whether it comes from this method or from
        // `startRecording`.
        if (!session.engineTerminalClaimed.compareAndSet(false, true)) return
        session.engineStarted.set(false)
        failSession(
            session,
            when (error.code) {
                VoiceErrorCode.MODEL_NOT_READY -> FailureReason.PREPARATION
                VoiceErrorCode.ENGINE_INITIALIZATION -> FailureReason.UNSUPPORTED
                VoiceErrorCode.BUSY -> FailureReason.BUSY
                else -> FailureReason.RECOGNITION
            },
        )
    }

    /** Forwards an analytics event; failures of the logger are ignored. */
    fun logEvent(event: VoiceAnalyticsEvent): Unit {
        // `runCatching` discards any exception thrown by the listener.
        runCatching { analytics.onEvent(event) }
    }
}
