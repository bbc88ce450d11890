/*
 * Calls LansanoMainActivity.runOnceWhenReady with its stored references on create. On destroy it
 * removes itself from the activity lifecycle and clears pendingObserver only if that field still
 * refers to this observer.
 */
package app.lansano.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalleren.android.ui.lansano.LansanoMainActivity

class MainActivityLifecycleObserver(
    val counterRef: kotlin.jvm.internal.D_2,
    val activity: LansanoMainActivity,
    val flagRef: kotlin.jvm.internal.H_2,
    val callback: PendingAction,
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        LansanoMainActivity.runOnceWhenReady(counterRef, activity, flagRef, callback)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        activity.lifecycle.removeObserver(this)
        if (activity.pendingObserver === this) activity.pendingObserver = null
    }
}
