/*
 * Click handler whose fields take different meanings per mode. Mode 0 starts a purchase on a
 * CalveraPurchaseFragment when it is not busy and no sheet is shown, or else sets another state
 * true. Mode 1 and the default launch a task for the entry held in isBusy. Mode 2 launches a
 * DictionaryTaskLambda when a repository exists. The constructors decide which object lands in
 * which field, so the casts in invoke match only the mode each constructor sets.
 */
package app.iap

import androidx.compose.runtime.MutableState
import app.calvera.CalveraRepository
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.iap.DictionaryTaskLambda
import app.calvera.ui.DictionaryViewModel
import app.calvera.ui.StateSyncTask
import app.lansano.ui.PrefetchTask
import app.lansano.ui.LansanoResultFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 按 mode 执行的点击操作：开始购买，或在协程中处理当前条目
 */
@Suppress("UNCHECKED_CAST")
class MainTaskRunner private constructor(
    private val mode: Int,
    private val isBusy: MutableState<*>,
    private val isDone: MutableState<*>,
    private val viewModel: Any?,
    private val isLoggedIn: Any?,
    private val localRepository: Any?
) : () -> Unit {

    /**
     * Mode 0 puts the fragment in viewModel and the login state in isLoggedIn, and localRepository
     * holds the state raised when not logged in.
     */
    constructor(
        fragment: CalveraPurchaseFragment,
        isBusy: MutableState<*>,
        isDone: MutableState<*>,
        isLoggedIn: MutableState<*>,
        localRepository: MutableState<*>
    ) : this(0, isBusy, isDone, fragment, isLoggedIn, localRepository)

    /**
     * The caller picks the mode. Mode 1 takes the StateSyncTask path and needs fragment to be a
     * DictionaryViewModel, and any mode above 2 takes the PrefetchTask path with a
     * LansanoResultFragment. Here isBusy holds the current entry, not a flag.
     */
    constructor(
        isBusy: MutableState<*>,
        scope: CoroutineScope,
        history: SearchHistory,
        fragment: P1.r_2,
        isDone: MutableState<*>,
        mode: Int
    ) : this(mode, isBusy, isDone, scope, history, fragment)

    /**
     * Mode 2 allows a null repository, and the scope goes into localRepository.
     */
    constructor(
        repository: CalveraRepository?,
        scope: CoroutineScope,
        isBusy: MutableState<*>,
        isDone: MutableState<*>,
        isLoggedIn: MutableState<*>
    ) : this(2, isBusy, isDone, repository, isLoggedIn, scope)

    override fun invoke() {
        when (mode) {
            0 -> {
                // 点击操作处理
                val pnsFragment = viewModel as CalveraPurchaseFragment
                // With isBusy true or the sheet shown, the click does nothing.
                if (!(isBusy.value as Boolean) &&
                    !CalveraPurchaseFragment.isSheetShown(isDone as MutableState<Boolean>)
                ) {
                    // A logged-in user goes straight to startPurchase, otherwise the other state
                    // is set true and no purchase starts.
                    if ((isLoggedIn as MutableState<Boolean>).value) {
                        pnsFragment.startPurchase()
                    } else {
                        (localRepository as MutableState<Boolean>).value = true
                    }
                }
            }
            1 -> {
                val scope = viewModel as CoroutineScope
                val localEntity = isLoggedIn as SearchHistory
                val launcher = localRepository as DictionaryViewModel
                // A null entry launches nothing and changes no state.
                val entity = isBusy.value as EntryEntity?
                if (entity != null) {
                    // launch returns at once and its Job is not kept, so any effect on isDone
                    // comes later from the task.
                    scope.launch(
                        block = StateSyncTask(localEntity, entity, launcher, isDone, null, 1)
                            as (suspend CoroutineScope.() -> Unit)
                    )
                }
            }
            2 -> {
                val repository = viewModel as CalveraRepository?
                val scope = localRepository as CoroutineScope
                // With a null repository the click does nothing.
                if (repository != null) {
                    scope.launch(
                        block = DictionaryTaskLambda(isBusy, repository, isDone, isLoggedIn, null, 3)
                            as (suspend CoroutineScope.() -> Unit)
                    )
                }
            }
            else -> {
                // 默认：字典结果页面
                val scope = viewModel as CoroutineScope
                val localEntity = isLoggedIn as SearchHistory
                val fragment = localRepository as LansanoResultFragment
                // The entry is read once at click time, and nothing is launched when it is null.
                val entity = isBusy.value as EntryEntity?
                if (entity != null) {
                    scope.launch(
                        block = PrefetchTask(localEntity, entity, fragment, isDone, null, 1)
                            as (suspend CoroutineScope.() -> Unit)
                    )
                }
            }
        }
    }
}
