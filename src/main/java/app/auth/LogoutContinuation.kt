/*
 * Saves the step label and incoming result of a suspended LazyStoreProvider call, so the call can
 * pick up where it paused.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.auth

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Resumes LazyStoreProvider.queryPaymentOrder with the stored result
class LogoutContinuation(val manager2: LazyStoreProvider, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var manager: LazyStoreProvider? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit tells the called function this is a resumption, not a new call.
        label = label or Int.MIN_VALUE
        return manager2.queryPaymentOrder(null, this)
    }
}
