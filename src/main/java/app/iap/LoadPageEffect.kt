/*
 * Effect callback with three modes. Mode 0 runs as a DisposableEffect body: it adds a mode-0
 * ResumeStateObserver to the lifecycle and returns a disposal that removes that observer. Modes 1
 * and 2 take the selected item index as the parameter and launch a ListLoadingCoroutine in the
 * given LifecycleCoroutineScope, which selects the entry and refreshes localItems.
 */
package app.iap

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import app.calvera.data.SearchHistory
import app.calvera.ui.CalveraSearchFragment
import kotlinx.coroutines.launch

/**
 * 模式 0：在 DisposableEffect 中注册/注销生命周期观察者，恢复时检查购买状态；
 * 其他模式：按所选序号启动列表加载
 */
class LoadPageEffect private constructor(
    private val mode: Int,
    private val stateHolder: Any?,
    private val fragment: Any?,
    private val localItems: MutableState<*>,
    private val localDetails: Any?
) : (Any?) -> Any {

    /**
     * Mode 0 expects a LifecycleOwner, a LansanoPurchaseFragment and a pending state in
     * localDetails.
     */
    constructor(
        stateHolder: Any?,
        fragment: Any?,
        localItems: MutableState<*>,
        localDetails: MutableState<*>,
        mode: Int
    ) : this(mode, stateHolder, fragment, localItems, localDetails)

    /**
     * This constructor always gives mode 1. Mode 2 is reached only through the five-argument
     * constructor with a mode other than 0 or 1.
     */
    constructor(
        scope: LifecycleCoroutineScope,
        searchFragment: CalveraSearchFragment,
        history: SearchHistory,
        localItems: MutableState<*>
    ) : this(1, scope, searchFragment, localItems, history)

    /**
     * param is a DisposableEffectScope in mode 0 and an Int index in the other modes.
     */
    override fun invoke(param: Any?): Any {
        when (mode) {
            0 -> {
                val lifecycleOwner = stateHolder as LifecycleOwner
                val purchaseFragment = fragment as LansanoPurchaseFragment
                val pendingState = localDetails as MutableState<*>
                // The fragment becomes the observer's owner, localItems its purchased state and
                // pendingState its pending flag, matching the slots ResumeStateObserver reads in
                // mode 0.
                val observer = ResumeStateObserver(purchaseFragment, localItems, pendingState, 0)
                lifecycleOwner.lifecycle.addObserver(observer)
                // The same observer instance is captured, so removeObserver detaches exactly what
                // was added.
                return (param as DisposableEffectScope).onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }
            1 -> {
                val scope = stateHolder as LifecycleCoroutineScope
                val searchFragment = fragment as CalveraSearchFragment
                val history = localDetails as SearchHistory
                val itemIndex = param as Int
                // launch returns at once and its Job is not kept, so localItems changes later,
                // when the coroutine finishes.
                scope.launch {
                    ListLoadingCoroutine(itemIndex, searchFragment, localItems, history).invoke()
                }
            }
            else -> {
                val scope = stateHolder as LifecycleCoroutineScope
                // In mode 2 the slots shift, with fragment holding the SearchHistory and
                // localDetails the hasItems state.
                val history = fragment as SearchHistory
                val hasItems = localDetails as MutableState<*>
                val itemIndex = param as Int
                scope.launch {
                    ListLoadingCoroutine(itemIndex, localItems, hasItems, history).invoke()
                }
            }
        }
        // Modes 1 and 2 return Unit, and only mode 0 returns the dispose handle.
        return Unit
    }
}
