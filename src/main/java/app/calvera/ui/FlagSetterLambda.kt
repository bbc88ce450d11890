@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.calvera.ui

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that updates a flag and then notifies the view model.
class FlagSetterLambda(
    private val owner: DictionaryViewModel,
    private val flagState: MutableState<Boolean>,
    continuation: Continuation<Any?>?,
    private val branch: Int,
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Copies every captured field into a fresh instance bound to completion, so each launch runs
     * with its own continuation.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return FlagSetterLambda(owner, flagState, completion as Continuation<Any?>, branch)
    }

    /**
     * Runs the body at once and always returns Unit, since invokeSuspend has no suspension point
     * and never yields COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        (create(p1, p2) as FlagSetterLambda).invokeSuspend(Result.success(Unit))
        return Unit
    }

    /**
     * Branches:
     *   0, 2        set the flag to false, then notify
     *   1 and above set the flag to true, then notify
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failed result before the flag is touched.
        result.getOrThrow()
        // The flag is written before notifying, so notifyFavoriteDirty already sees the new value.
        if (branch == 0 || branch == 2) {
            flagState.value = false
            owner.notifyFavoriteDirty()
        } else {
            flagState.value = true
            owner.notifyFavoriteDirty()
        }
        return Unit
    }
}
