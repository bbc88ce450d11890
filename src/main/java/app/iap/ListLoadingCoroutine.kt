/*
 * Suspending task whose mode is fixed by the public constructor used. Mode 0 polls an IapManager
 * for a purchase, then updates the purchase and loading states. Modes 1 and 2 select an entry in a
 * SearchHistory on the IO dispatcher and reload the list into a state. The private constructor
 * stores arguments in untyped slots that invoke casts back per mode, so each mode depends on its
 * constructor filling each slot with the expected type.
 */
package app.iap

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.ui.CalveraSearchFragment
import app.calvera.ui.ItemLoader
import app.calvera.ui.ItemSelectCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 模式 0 等待购买结果；模式 1、2 选中条目后重新加载列表
 */
@Suppress("UNCHECKED_CAST")
class ListLoadingCoroutine private constructor(
    private val mode: Int,
    private val index: Int,
    private val source: Any?,
    private val target: Any?,
    private val state: MutableState<*>,
    private val purchasedState: MutableState<*>?
) {

    /**
     * Mode 0 puts iapManager in source, the fragment in target and loadingState in state, and
     * iapManager may be null.
     */
    constructor(
        iapManager: IapManager?,
        fragment: CalveraPurchaseFragment,
        purchasedState: MutableState<*>,
        loadingState: MutableState<*>
    ) : this(0, 0, iapManager, fragment, loadingState, purchasedState)

    /**
     * Mode 1 keeps the fragment in source, where invoke never reads it, and puts the history in
     * target.
     */
    constructor(
        index: Int,
        searchFragment: CalveraSearchFragment,
        listState: MutableState<*>,
        history: SearchHistory
    ) : this(1, index, searchFragment, history, listState, null)

    /**
     * Mode 2 puts the history in source and hasItems in target, the reverse of mode 1's slot
     * order.
     */
    constructor(
        index: Int,
        listState: MutableState<*>,
        hasItems: MutableState<*>,
        history: SearchHistory
    ) : this(2, index, history, hasItems, listState, null)

    suspend fun invoke() {
        when (mode) {
            0 -> {
                val iapManager = source as IapManager?
                val fragment = target as CalveraPurchaseFragment
                val purchased = purchasedState as MutableState<Boolean>
                var attempts = 0
                // 最多等待 10 次，每次 500 毫秒，直到已购买
                while ((iapManager == null || !iapManager.isPurchased()) && attempts < 10) {
                    // With a null manager the loop never ends early, so it waits the full 10 × 500
                    // ms = 5 s before going on.
                    delay(500L)
                    attempts++
                }
                // When fragment.r() returns false, the wait's outcome is dropped and no state is
                // written.
                if (fragment.r()) {
                    // isPurchased is asked again rather than reusing the loop's check, and a null
                    // manager gives false.
                    purchased.value = iapManager != null && iapManager.isPurchased()
                    (state as MutableState<Boolean>).value = false
                    if (purchased.value) {
                        // startPurchase runs only once the purchase state has just been set true.
                        fragment.startPurchase()
                    }
                }
            }
            1 -> {
                val history = target as SearchHistory
                // Each withContext suspends until its block returns, so the selection finishes
                // before loading starts.
                withContext(
                    Dispatchers.IO,
                    ItemSelectCoroutine(history, index, null, 0) as (suspend CoroutineScope.() -> Any?)
                )
                val items = withContext(
                    Dispatchers.IO,
                    ItemLoader(history, null, 1) as (suspend CoroutineScope.() -> Any?)
                )
                (state as MutableState<Any?>).value = items as List<*>
            }
            else -> {
                val history = source as SearchHistory
                withContext(
                    Dispatchers.IO,
                    ItemSelectCoroutine(history, index, null, 1) as (suspend CoroutineScope.() -> Any?)
                )
                // This differs from mode 1 only in the arguments given to ItemSelectCoroutine and
                // ItemLoader, and in clearing the target flag below.
                val items = withContext(
                    Dispatchers.IO,
                    ItemLoader(history, null, 6) as (suspend CoroutineScope.() -> Any?)
                )
                (state as MutableState<Any?>).value = items as List<*>
                // 列表为空时清除标记
                if ((state.value as List<*>).isEmpty()) {
                    (target as MutableState<Boolean>).value = false
                }
            }
        }
    }
}
