/*
 * A DisposableEffect body that builds a LifecycleCallbackObserver from index, job and state and
 * adds it to the owner's lifecycle. Cleanup is handed to the returned EffectDisposable, which
 * receives the owner, the same observer, the controller and the index.
 */
package app.calvera.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import app.voice.VoiceSessionController

class DisposableLifecycleEffect(
    val owner: LifecycleOwner,
    val job: VoiceSessionController,
    val state: MutableState<Int>,
    val index: Int
) : Function1<DisposableEffectScope, DisposableEffectResult> {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleCallbackObserver(
            index,
            job,
            state
        )
        owner.lifecycle.addObserver(observer)
        return EffectDisposable(owner, observer, job, index)
    }
}
