package app.voice

import android.os.SystemClock
import androidx.lifecycle.LifecycleCoroutineScope
import app.common.ConverterHolder
import app.common.EngineCallback
import app.convert.TextConverter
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
    private val scope: LifecycleCoroutineScope,
    private val modelInstaller: VoiceModelInstaller,
    private val engine: SpeechRecognizer,
    private val permissionState: VoicePermissionChecker,
    private val textCleaner: TextNormalizer,
    private val converterHolder: ConverterHolder,
    val emitProgress: Boolean,
    analytics: VoiceEventLogger,
) {
    companion object

    private val analytics: VoiceAnalytics = analytics
    private val sessionCounter = AtomicLong(0)
    private val requestCounter = AtomicLong(0)
    private val currentSession = AtomicReference<VoiceSession?>(null)
    val uiState = MutableStateFlow<VoiceState>(IdleState)
    /**
     * trySend drops an event when the buffer is full, while deliverResult's send suspends instead.
     */
    private val eventChannel = Channel<Any>(Channel.BUFFERED)

    /** Read-only view of [uiState]. */
    val stateFlow: StateFlow<VoiceState> = uiState.asStateFlow()
    /** One-shot events: permission requests, settings, cancellation and search results. */
    val eventFlow: Flow<Any> = eventChannel.receiveAsFlow()

    /** Decides whether to listen or show a permission prompt for a still-current request. */
    fun handlePermission(session: VoiceSession): Unit {
        if (!isCurrentSession(session)) return
        if (permissionState.hasRecordPermission()) {
            logEvent(VoiceAnalyticsEvents.permissionEvent(session.sessionId, "already_granted"))
            startRecording(session)
            return
        }
        uiState.value = PermissionPromptState(permissionState.isPermanentlyDenied())
    }

    /** Cleans and converts the recognized text, shows it, then hands it on as a search request. */
    suspend fun deliverResult(session: VoiceSession, rawText: String): Unit {
        // The watchdog is cancelled before the currency check, so a stale session's watchdog stops
        // too.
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
            logSessionResult(session, "empty", null)
            failSession(session, FailureReason.EMPTY_RESULT)
            return
        }
        logSessionResult(
            session,
            if (session.timedOut) "timeout_success" else "success",
            cleaned.text.codePointCount(0, cleaned.text.length),
        )
        if (emitProgress) uiState.value = ConvertingState
        val startedAt = SystemClock.elapsedRealtime()
        val searchText: String
        val conversionFailed: Boolean
        try {
            val converted = (converterHolder.converter as TextConverter).convert(cleaned.text)
            if (emitProgress) {
                logEvent(
                    VoiceAnalyticsEvents.conversionEvent(
                        SystemClock.elapsedRealtime() - startedAt,
                        session.sessionId,
                        if (converted == cleaned.text) "unchanged" else "converted",
                    ),
                )
            }
            searchText = converted
            conversionFailed = false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // The conversion failure is flagged only when emitProgress is on. Otherwise the
            // cleaned text is used silently.
            conversionFailed = emitProgress
            if (conversionFailed) {
                logEvent(
                    VoiceAnalyticsEvents.conversionEvent(
                        SystemClock.elapsedRealtime() - startedAt,
                        session.sessionId,
                        "error",
                    ),
                )
            }
            searchText = cleaned.text
        }
        // Conversion may take time, so the session may have been stopped or replaced meanwhile.
        if (!isCurrentSession(session)) return
        val request = VoiceSearchRequest(cleaned.text, searchText, emptyList(), session.sessionId)
        uiState.value = ResultState(searchText, cleaned.segments, conversionFailed)
        delay(250L)
        // The session is cleared only if it is still this one. The 250 ms delay lets the result
        // stay visible before the event is sent, and a stop during the delay wins.
        if (!currentSession.compareAndSet(session, null)) return
        // This guards against sending the same result event twice.
        if (!session.resultDelivered.compareAndSet(false, true)) return
        eventChannel.send(ShowSearchResultEvent(session.sequence, request))
    }

    /** Reports model readiness at most once per session. */
    fun reportModelReady(session: VoiceSession, result: String): Unit {
        if (!session.modelReadyLogged.compareAndSet(false, true)) return
        val duration = SystemClock.elapsedRealtime() - session.preparationStartedAtMillis
        logEvent(
            VoiceAnalyticsEvents.event(
                "voice_model_ready",
                session.sessionId,
                "result" to VoiceAnalyticsEvents.normalize(result, VoiceAnalyticsEvents.MODEL_READY_RESULTS),
                "duration_bucket" to VoiceAnalyticsEvents.durationBucket(duration),
            ),
        )
    }

    /** Stops the active session, logging it as canceled. */
    fun stopSession(resetUi: Boolean): Unit {
        currentSession.getAndSet(null)?.also { session ->
            session.preparationJob?.cancel()
            session.watchdogJob?.cancel()
            session.finalizationJob?.cancel()
            session.pendingPermission = null
            logSessionResult(session, "canceled", null)
            // The engine is cancelled only if it was started, and the flag is cleared with it.
            if (session.engineStarted.compareAndSet(true, false)) engine.cancel()
        }
        if (resetUi) uiState.value = IdleState
    }

    /** Clears the session and shows the failure, if it is still current. */
    fun failSession(session: VoiceSession, reason: FailureReason): Unit {
        session.watchdogJob?.cancel()
        // The failure is shown and logged only if the session is still current.
        if (!currentSession.compareAndSet(session, null)) return
        val result = when (reason) {
            FailureReason.PREPARATION -> "preparation_error"
            FailureReason.UNSUPPORTED -> "unsupported_device"
            FailureReason.EMPTY_RESULT -> "empty"
            FailureReason.RECOGNITION -> if (session.timedOut) "timeout" else "recognition_error"
            FailureReason.BUSY -> "session_busy"
        }
        logSessionResult(session, result, null)
        uiState.value = RecognitionFailed(reason)
    }

    /** True only for the session currently allowed to prepare, record, finalize, or show results. */
    fun isCurrentSession(session: VoiceSession): Boolean = currentSession.get() === session

    /** Emits a normalized session result at most once per session, once listening has started. */
    fun logSessionResult(session: VoiceSession, result: String, textLength: Int?): Unit {
        // Nothing is logged before listening starts, and at most one result is logged per session.
        if (!session.listeningStarted.get() || !session.sessionResultLogged.compareAndSet(false, true)) return
        // A missing start time yields a duration of 0.
        val duration = SystemClock.elapsedRealtime() - (session.listeningStartedAtMillis ?: SystemClock.elapsedRealtime())
        logEvent(
            VoiceAnalyticsEvents.event(
                "voice_session_result",
                session.sessionId,
                "result" to VoiceAnalyticsEvents.normalize(result, VoiceAnalyticsEvents.SESSION_RESULTS),
                "duration_bucket" to VoiceAnalyticsEvents.durationBucket(duration),
                *(textLength?.let { arrayOf("length_bucket" to VoiceAnalyticsEvents.lengthBucket(it)) } ?: emptyArray()),
            ),
        )
    }

    /** Handles the user's cancel action from any voice screen. */
    fun cancelRecording(): Unit {
        // The sequence is read before stopSession clears it. It is null when no session is active.
        val sequence = currentSession.get()?.sequence
        stopSession(true)
        eventChannel.trySend(VoiceCancelledEvent(sequence))
    }

    /** Creates a fresh session for a user request and starts its preparation job. */
    fun startSession(): Unit {
        val session = VoiceSession(
            sequence = sessionCounter.incrementAndGet(),
            sessionId = UUID.randomUUID().toString(),
            preparationStartedAtMillis = SystemClock.elapsedRealtime(),
        )
        // If the CAS fails but the slot has become null again, retry. If another session holds it,
        // this request is dropped without logging, although its sequence number is already used.
        while (true) {
            if (currentSession.compareAndSet(null, session)) break
            currentSession.get() ?: continue
            return
        }
        logEvent(VoiceAnalyticsEvents.event("voice_entry_click", session.sessionId))
        val name = modelInstaller.activeName()
        val ready = name == "sherpa-onnx-streaming-zipformer-zh-14M-2023-02-23" &&
            modelInstaller.isComplete(
                modelInstaller.resolvePath(modelInstaller.modelRoot, "sherpa-onnx-streaming-zipformer-zh-14M-2023-02-23"),
            )
        // Progress starts at 1 only when the expected model name is active and its files are
        // complete.
        uiState.value = ModelPreparingState(if (ready) 1f else 0f)
        session.preparationJob = scope.launch(block = SessionPreparation(ready, this, session))
    }

    /** Asks for the microphone permission, or for the settings screen once asking no longer helps. */
    fun requestRecordPermission(): Unit {
        val session = currentSession.get() ?: return
        val prompt = uiState.value as? PermissionPromptState
        // Nothing happens unless a prompt is shown and no request is already in flight.
        if (prompt == null || prompt.requesting) return
        if (permissionState.hasRecordPermission()) {
            startRecording(session)
            return
        }
        if (!prompt.permanentlyDenied && !permissionState.isPermanentlyDenied()) {
            val requestId = requestCounter.incrementAndGet()
            session.pendingPermission = PendingPermission(
                requestId,
                permissionState.preferences.getBoolean("record_audio_requested", false),
            )
            permissionState.preferences.edit().putBoolean("record_audio_requested", true).apply()
            uiState.value = PermissionPromptState(prompt.permanentlyDenied, true, prompt.denied)
            eventChannel.trySend(RequestRecordPermissionEvent(requestId))
            return
        }
        // Once asking no longer helps, the settings screen is the only route.
        eventChannel.trySend(OpenPermissionSettingsEvent(session.sequence))
    }

    /** Finalizes Android's permission dialog answer exactly once. */
    fun onPermissionResult(requestId: Long, granted: Boolean, shouldShowRationale: Boolean): Unit {
        val session = currentSession.get()
            ?: return
        // Results for a superseded or unknown request id are ignored.
        val pending = session.pendingPermission?.takeIf { it.requestId == requestId }
            ?: return
        session.pendingPermission = null
        // A denial counts as permanent only if the permission was asked before and the system
        // would no longer show a rationale. A first denial is never permanent.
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
                VoiceAnalyticsEvents.permissionEvent(
                    session.sessionId,
                    if (granted) "granted" else if (permanent) "permanently_denied" else "denied",
                ),
            )
            if (granted) {
                startRecording(session)
                return
            }
            uiState.value = PermissionPromptState(permanent, false, true)
        }
    }

    /** Re-checks the record permission after the user returns from settings. */
    fun onSettingsReturned(): Unit {
        val session = currentSession.get()
            ?: return
        val launchedSessionId = session.sessionId
        // This acts only while the permission prompt is still shown.
        if (uiState.value is PermissionPromptState) if (permissionState.hasRecordPermission()) {
            permissionState.preferences.edit()
                .putBoolean("record_audio_requested", true)
                .putBoolean("record_audio_permanently_denied", false)
                .apply()
            logEvent(VoiceAnalyticsEvents.permissionEvent(launchedSessionId, "settings_granted"))
            startRecording(session)
        } else {
            logEvent(VoiceAnalyticsEvents.permissionEvent(launchedSessionId, "settings_denied"))
            uiState.value = PermissionPromptState(permissionState.isPermanentlyDenied(), denied = false)
        }
    }

    /** Ends microphone input while preserving any recognition already in progress. */
    fun stopListening(): Unit {
        val session = currentSession.get() ?: return
        val value = uiState.value
        if (value is AwaitingSpeechState || value is ListeningState) {
            session.watchdogJob?.cancel()
            uiState.value = ListeningState(if (emitProgress) "" else session.partialText.get(), true)
            // An already set command is not overwritten. Nothing happens when no recognition is
            // active.
            engine.activeRecognition.get()?.command?.compareAndSet(null, RecognitionCommand.STOP)
        }
    }

    /** Starts streaming once permission is current and prevents double launches. */
    fun startRecording(session: VoiceSession): Unit {
        if (!isCurrentSession(session)) return
        session.pendingPermission = null
        // Only one caller may start the engine per session.
        if (session.engineStarted.compareAndSet(false, true).not()) return
        uiState.value = PreparingState
        val callback = EngineCallback(3, this, session)
        try {
            engine.start(callback)
        } catch (e: Throwable) {
            // The flag is reset so a later attempt can start again. The finished CAS makes the
            // failure report happen once.
            session.engineStarted.set(false)
            if (session.finished.compareAndSet(false, true)) failSession(session, FailureReason.RECOGNITION)
        }
    }

    /** Forwards an analytics event; failures of the logger are ignored. */
    fun logEvent(event: VoiceAnalyticsEvent): Unit {
        // Logger exceptions are swallowed so that analytics never breaks a session.
        runCatching { analytics.log(event) }
    }
}
