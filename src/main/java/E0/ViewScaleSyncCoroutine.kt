/*
 * Sets a view model's scale from the app-wide scale flow and launches a child job with that flow.
 * It then runs the target's dispatch block in the target's dispatch context. The holder ref may be
 * empty, in which case only the dispatch step runs. The finally block runs cleanup once the
 * dispatch block ends, whether it returns, throws or is cancelled.
 */
package E0

import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.calvera.task.MultiSuspendLambda
import app.voice.BillingCoroutineTask
import dispatch.ContextLookup
import dispatch.DispatchHolder
import dispatch.DispatchHolderTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 作用：视图缩放同步协程。
 * 结构：先同步当前缩放比例并启动跟随任务，再在 target 的调度上下文中运行任务；
 * 结束时取消跟随任务并移除生命周期观察者。
 */
class ViewScaleSyncCoroutine(
    private val holderRef: Ref.ObjectRef<DictionaryViewModel?>,
    private val target: DispatchHolder,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: ViewScaleObserver,
    private val view: View
) {
    /**
     * 执行同步逻辑。
     */
    suspend fun CoroutineScope.sync() {
        var job: Job? = null
        try {
            val viewModel = holderRef.element
            if (viewModel != null) {
                val flow = ViewScaleFlows.flowFor(view.context.applicationContext)
                // The flow's current value is applied right away, so the scale is set before the
                // launched task has started.
                val scaleValue = flow.value.toFloat()
                viewModel.scale.setScale(scaleValue)
                job = launch(block = BillingCoroutineTask(flow, viewModel, null, 8))
            }

            val task = DispatchHolderTask(target, null)
            val element = ContextLookup.lookup(currentCoroutineContext())
            withContext(target.dispatchContext, MultiSuspendLambda(target, task, element, null))
        } finally {
            // job stays null when no view model was present; otherwise the launched task is
            // stopped here along with the observer removal.
            job?.cancel()
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
