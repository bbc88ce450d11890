/*
 * Continuation for AppUi.loadHotWords. On resumption it stores the result in loadHotWords, sets
 * the high bit of loadStateContinuation and calls loadHotWords again, passing itself as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.calvera.home

import app.ui.AppUi
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LoadStateContinuation(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

    @JvmField
    var loadHotWords: Any? = null

    @JvmField
    var loadStateContinuation: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.loadHotWords = result.value
        // Marks the continuation as resumed before re-entering the suspend function.
        this.loadStateContinuation = this.loadStateContinuation or Int.MIN_VALUE
        return AppUi.loadHotWords(null, this)
    }
}
