/*
 * Runs as a coroutine body that wraps state and stateHolder in callback lambdas and passes them,
 * with context and dispatcher, to one of two runners. Kind 0 goes to
 * ChatMessageViews.runWithMinimumDuration with selectors 0 and 8, and any other kind goes to
 * v0.f_2.C with selectors 1 and 16.
 */
package app.calvera.ui

import android.content.Context
import app.calvera.tasks.StateValueLambda
import kotlinx.coroutines.CoroutineScope

class ContentLoadingLambda(
    val context: Context,
    val dispatcher: () -> Unit,
    val state: R.p0_2,
    val stateHolder: R.j0_2,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        when (kind) {
        0 -> {
            val stateFlow = StateCallbackLambda(state, 0)
            val existingAction = StateValueLambda(stateHolder, 8)
            ChatMessageViews.runWithMinimumDuration(context, stateFlow, existingAction, dispatcher)
            return
        } }
        // Kind 0 has already returned, so this else covers every other value.
        when (kind) {
        else -> {
            val stateFlow = StateCallbackLambda(state, 1)
            val existingAction = StateValueLambda(stateHolder, 16)
            v0.f_2.C(context, stateFlow, existingAction, dispatcher)
            return
        } }
    }
}
