/*
 * Holds the step label and incoming result of a suspended LazyStoreProvider call, so the call can
 * continue at its saved point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.auth

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Resumes LazyStoreProvider.getUserEntitlements with the stored result
class TokenRefreshContinuation(val manager: LazyStoreProvider, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks a resumption rather than a fresh call.
        this.label = this.label or Int.MIN_VALUE
        return manager.getUserEntitlements(this)
    }
}
