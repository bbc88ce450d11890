/*
 * Ties a listener callback to two atomic holders for one recognition session: a termination value
 * and a flag for whether a terminal result was delivered.
 */
package app.voice

import app.common.EngineCallback
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class RecognitionSession(
    val listener: EngineCallback
) {
    val termination = AtomicReference<Any?>(null)
    val terminalDelivered = AtomicBoolean(false)

    /**
     * AtomicReference and AtomicBoolean keep identity equality, so two distinct sessions are
     * unequal even when they share the same listener.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecognitionSession) return false

        if (listener != other.listener) return false
        if (termination != other.termination) return false
        if (terminalDelivered != other.terminalDelivered) return false

        return true
    }

    /**
     * Mixes in the identity hashes of the atomic holders, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = listener.hashCode()
        result = 31 * result + termination.hashCode()
        result = 31 * result + terminalDelivered.hashCode()
        return result
    }

    override fun toString(): String = "Session(listener=$listener, " +
        "termination=$termination, terminalDelivered=$terminalDelivered)"
}
