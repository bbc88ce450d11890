/*
 * A DisposableEffect body that adds a ResumeObserver2 for the given state and index to the owner's
 * lifecycle. It removes that same observer when the effect leaves composition, so each active
 * effect holds exactly one observer.
 */
package app.calvera.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

class DisposableObserverEffect(
    val lifecycleOwner: LifecycleOwner,
    val state: MutableState<Int>,
    val index: Int
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val observer = ResumeObserver2(state, index)
        lifecycleOwner.lifecycle.addObserver(observer)
        return scope.onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
