/*
 * Holds the state of one voice session. The ids and preparation start time are fixed. Once-only
 * flags and partial text sit in atomic holders that can be updated from several threads. Volatile
 * fields hold timings, the timeout flag, related jobs and a pending permission.
 */
package app.voice

import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * copy() is shallow, so a copy shares the same atomic flags and partial-text holder as the
 * original.
 */
data class Session(
    val id: Long,
    val analyticsId: String,
    val preparationStartedAtMillis: Long,
    val engineStarted: AtomicBoolean = AtomicBoolean(false),
    val engineTerminalClaimed: AtomicBoolean = AtomicBoolean(false),
    val navigationSent: AtomicBoolean = AtomicBoolean(false),
    val modelReadyLogged: AtomicBoolean = AtomicBoolean(false),
    val sessionStartedLogged: AtomicBoolean = AtomicBoolean(false),
    val sessionResultLogged: AtomicBoolean = AtomicBoolean(false),
    val partialText: AtomicReference<String> = AtomicReference(""),
    @Volatile var listeningStartedAtMillis: Long? = null,
    @Volatile var timedOut: Boolean = false,
    @Volatile var preparationJob: Job? = null,
    @Volatile var watchdogJob: Job? = null,
    @Volatile var finalizationJob: Job? = null,
    @Volatile var pendingPermission: PendingPermission? = null,
)
