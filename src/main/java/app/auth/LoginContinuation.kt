/*
 * Keeps the step label and incoming result of a suspended LazyStoreProvider call, so that call can
 * continue from where it stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.auth

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Resumes LazyStoreProvider.createPaymentOrder with the stored result
class LoginContinuation(val manager: LazyStoreProvider, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit flags this call as a resumption rather than a fresh call.
        this.label = this.label or Int.MIN_VALUE
        return manager.createPaymentOrder(null, null, null, null, this)
    }
}
