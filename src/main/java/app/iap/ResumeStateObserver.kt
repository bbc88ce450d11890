/*
 * Lifecycle observer with two modes. Mode 0 serves a LansanoPurchaseFragment and reacts only to
 * ON_RESUME: it copies the manager's purchase state into a shared state, clears the fragment's
 * restoring flag, and starts a PurchaseStatusPoller on the main dispatcher while a pending flag is
 * set. Other modes keep a result in a Ref.ObjectRef, fill it by running an effect on ON_START and
 * release it on ON_STOP.
 */
package app.iap

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.calvera.home.PurchaseStatusPoller
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 生命周期观察者：模式 0 在恢复时刷新购买状态，其他模式在启动时执行效果、停止时撤销
 */
@Suppress("UNCHECKED_CAST")
class ResumeStateObserver(
    private val owner: LifecycleOwner,
    private val stateHolder: Any?,
    private val localItems: Any?,
    private val mode: Int
) : LifecycleEventObserver {
    /**
     * The lifecycleOwner argument is not read, and the constructor's owner is used in every mode.
     */
    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        when (mode) {
            0 -> {
                val fragment = owner as LansanoPurchaseFragment
                val purchasedState = stateHolder as MutableState<Boolean>
                val pendingState = localItems as MutableState<Boolean>
                if (event == Lifecycle.Event.ON_RESUME) {
                    // 恢复时刷新购买状态
                    val purchased = fragment.iapManager.isPurchased()
                    purchasedState.value = purchased
                    // A set restoring flag is always cleared, and isPurchased is cleared as well
                    // only when no purchase was found. For example, restoring true with purchased
                    // false leaves both flags false.
                    if (fragment.isRestoring.value) {
                        if (purchased) {
                            fragment.isRestoring.value = false
                        } else {
                            fragment.isRestoring.value = false
                            fragment.isPurchased.value = false
                        }
                    }
                    if (pendingState.value) {
                        // Each resume while pendingState is true launches another poller in a
                        // fresh Main scope.
                        CoroutineScope(Dispatchers.Main).launch(
                            block = PurchaseStatusPoller(fragment, purchasedState, pendingState, null)
                                as (suspend CoroutineScope.() -> Unit)
                        )
                    }
                }
            }
            else -> {
                val result = stateHolder as Ref.ObjectRef<Any?>
                val effect = localItems as (Any?) -> Any?
                when (event) {
                    // Each ON_START replaces element with the effect's result for the stored
                    // owner.
                    Lifecycle.Event.ON_START -> result.element = effect(owner)
                    // On ON_STOP a stored result has a() called before the reference is cleared,
                    // so the next ON_START starts from null.
                    Lifecycle.Event.ON_STOP -> {
                        (result.element as c.d_2?)?.a()
                        result.element = null
                    }
                    else -> {}
                }
            }
        }
    }
}
