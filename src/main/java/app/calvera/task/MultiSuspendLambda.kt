/*
 * One suspend function object that stands for eight separate tasks, chosen by kind, which each
 * constructor fixes together with up to five argument slots. invoke dispatches on kind, casts the
 * slots and the call argument to the types that case needs, and runs the matching private method;
 * any kind outside 0–6 falls to case 7. The cases share nothing but those slots. They cover
 * collecting an input-session flow, scrolling a selection into view, opening a link in another
 * app, running a text input session, running a recomposer, repeating work on a lifecycle, tracking
 * a gesture and looping over taps.
 */
package app.calvera.task

import android.content.Context
import android.webkit.WebResourceRequest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.x
import app.calvera.AppContainer
import app.calvera.model.AppInfo
import app.calvera.ui.OpenAppCoroutine
import app.calvera.ui.SnapshotApplyCallback
import app.common.MessageFormatter
import app.handwriting.FeatureFlags
import app.text.input.InputMethodBridge
import app.text.input.LocalToScreenAdapter
import app.text.input.PositionSource
import app.text.input.TextInputAdapter
import app.text.input.ViewTextInputSession
import app.util.StringUtils2
import app.voice.BillingCoroutineTask
import app.voice.CoroutineScopeBlock
import callbacks.GestureStartCallback
import callbacks.GestureUpdateCallback
import callbacks.StateReader
import chain.EndOfChain
import connection.ConnectionHolder
import errors.UnknownItemException
import geometry.BoundsRect
import gestures.GestureLoops
import input.PointerInputHost
import interaction.GestureConfig
import interaction.GestureHandler
import interaction.GestureScope
import interaction.GestureTracker
import interaction.PressHandler
import interaction.TapGestureBlock
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lifecycletasks.RepeatOnStateLambda
import orderedset.Links
import orderedset.OrderedPersistentSet
import persistent.PersistentSet
import platform.FlowBlock
import platform.PlatformInputScope
import requests.LinkFallbackTask
import requests.ScrollIntoViewRequester
import runtime.CompositionHandle
import runtime.FrameClock
import runtime.MutableState
import runtime.RecomposeBlock
import runtime.Recomposer
import runtime.RecomposerCompanion
import runtime.RecomposerState
import runtime.ValueProducerScope
import snapshots.SnapshotCompanion
import textinput.EditorConfig
import textinput.ImeOptions
import textinput.InputService
import textinput.TextFieldValue
import textlayout.TextRanges

@Suppress("UNCHECKED_CAST")
class MultiSuspendLambda : suspend (Any?) -> Any? {
    /**
     * Selects the case that invoke runs; kinds 0, 1, 2, 4 and 7 come from their typed
     * constructors, and any other value comes from the generic one.
     */
    val kind: Int
    /**
     * Argument slots whose meaning depends on kind; arg3 is set only by the kind 0, 1 and 2
     * constructors and is null otherwise.
     */
    val arg3: Any?
    val arg1: Any?
    val arg2: Any?
    val arg4: Any?
    val arg5: Any?

    constructor(
        requester: ScrollIntoViewRequester,
        value: TextFieldValue,
        service: HtmlLinkBuilder,
        layoutHolder: ResolveTask,
        offsetMap: ImeOptions,
    ) {
        kind = 1
        arg1 = requester
        arg2 = value
        arg3 = service
        arg4 = layoutHolder
        arg5 = offsetMap
    }

    constructor(
        service: HtmlLinkBuilder,
        state: MutableState,
        inputService: InputService,
        holder: ConnectionHolder,
        config: EditorConfig,
    ) {
        kind = 0
        arg3 = service
        arg1 = state
        arg2 = inputService
        arg4 = holder
        arg5 = config
    }

    constructor(recomposer: Recomposer, block: RecomposeBlock, frameClock: FrameClock) {
        kind = 4
        arg3 = null
        arg1 = null
        arg2 = recomposer
        arg4 = block
        arg5 = frameClock
    }

    constructor(
        context: Context,
        url: String,
        request: WebResourceRequest,
        state: MutableState,
        otherState: MutableState,
    ) {
        kind = 2
        arg3 = context
        arg2 = url
        arg4 = request
        arg1 = state
        arg5 = otherState
    }

    /**
     * Generic constructor for the remaining kinds: o1, o2, o3 and o4 go to arg1, arg2, arg4 and
     * arg5 in that order, skipping arg3, which matches the slots that cases 3, 5 and 6 read.
     */
    constructor(o1: Any?, o2: Any?, o3: Any?, o4: Any?, kind: Int) {
        this.kind = kind
        arg3 = null
        arg1 = o1
        arg2 = o2
        arg4 = o3
        arg5 = o4
    }

    constructor(
        pointerHost: PointerInputHost,
        function: Function3<*, *, *, *>,
        function1: Function1<*, *>,
        pressHandler: PressHandler,
    ) {
        kind = 7
        arg3 = null
        arg1 = pointerHost
        arg2 = function
        arg4 = function1
        arg5 = pressHandler
    }

    /**
     * Only cases 3 to 7 use the call argument, each casting it to its own scope type; a mismatched
     * argument fails with ClassCastException before any work starts.
     */
    override suspend fun invoke(p1: Any?): Any? = when (kind) {
        0 -> runCase0()
        1 -> runCase1()
        2 -> runCase2()
        3 -> runCase3(p1 as CoroutineScope)
        4 -> runCase4(p1 as CoroutineScope)
        5 -> runCase5(p1 as ValueProducerScope)
        6 -> runCase6(p1 as GestureScope)
        else -> runCase7(p1 as CoroutineScope)
    }

    // case 0: collect the flow built from the state and end the input session afterwards,
    // also when collecting fails.
    private suspend fun runCase0(): Any? {
        val service = arg3 as HtmlLinkBuilder
        // The try covers collection only, so the session is ended once the flow completes, and on
        // cancellation as well.
        try {
            val stateReader = StateReader(arg1 as MutableState, 4)
            val flow: Flow<Any?> = flow(FlowBlock(stateReader, null))
            flow.collect(
                InputSessionCollector(service, arg2 as InputService, arg4 as ConnectionHolder, arg5 as EditorConfig, 0)
            )
        } finally {
            InputSessionHelper.endSession(service)
        }
        return Unit
    }

    // case 1: request that the bounds at the end of the selection be brought into view.
    private suspend fun runCase1(): Any? {
        val requester = arg1 as ScrollIntoViewRequester
        val value = arg2 as TextFieldValue
        val measureSpec = (arg3 as HtmlLinkBuilder).measureSpec
        val layoutResult = (arg4 as ResolveTask).layoutResult
        val offsetMap = arg5 as ImeOptions
        // The larger end of the selection is mapped through offsetMap before it is compared with
        // the laid-out text length.
        val adjustedStart = offsetMap.mapOffset(TextRanges.max(value.selection))
        // An offset inside the text uses that character's box, and one past the end falls back to
        // the preceding character; for example, length 3 and offset 3 gives boundingBox(2). Only
        // offset 0 on empty text needs a measured box.
        val charRect =
            if (adjustedStart < layoutResult.input.text.value.length) layoutResult.boundingBox(adjustedStart)
            else if (adjustedStart != 0) layoutResult.boundingBox(adjustedStart - 1)
            else {
                val paragraphHeight = FavoriteSyncTask.measureDefaultSize(
                    measureSpec.style, measureSpec.density, measureSpec.fontResolver
                )
                // With no character to measure, a rectangle one unit wide is built, and its height
                // is the low 32 bits of the measured Long read as an Int.
                BoundsRect(0f, 0f, 1f, (paragraphHeight and 4294967295L).toInt().toFloat())
            }
        requester.request(charRect)
        return Unit
    }

    // case 2: resolve which dictionary app handles the link and open the entry in it,
    // or hand the request to the fallback task.
    private suspend fun runCase2(): Any? {
        val context = arg3 as Context
        try {
            val appManager = AppContainer.requireAppManager()
            val targetApp = Ref.ObjectRef<AppInfo?>()

            // The channel and language edition choose the app: on the google channel zht maps to
            // LansanoZhtPro, on other channels zht maps to LansanoZhtStandard, and every other
            // edition maps to LansanoZhsStandard.
            if (StringUtils2.getChannel(context) == "google") {
                if (AppContainer.requireAppInfoProvider().getAppInfo()
                        .languageEdition == "zht"
                ) targetApp.element = appManager.findApp("LansanoZhtPro")
                else targetApp.element = appManager.findApp("LansanoZhsStandard")
            } else if (AppContainer.requireAppInfoProvider().getAppInfo()
                    .languageEdition == "zht"
            ) {
                targetApp.element = appManager.findApp("LansanoZhtStandard")
            } else {
                targetApp.element = appManager.findApp("LansanoZhsStandard")
            }

            if (targetApp.element != null) {
                // 将两种链接前缀都转换为目标应用的 scheme
                val openUrl = (arg2 as String)
                    .replace("zalleren://", "${(targetApp.element as AppInfo).scheme}://")
                    .replace("talvavex://", "${(targetApp.element as AppInfo).scheme}://")
                // A link the manager can open is launched on the main dispatcher; otherwise the
                // fallback task, also on the main dispatcher, gets the context, the chosen app,
                // the web request and both states.
                if (appManager.canOpen(openUrl)) {
                    withContext(Dispatchers.Main, OpenAppCoroutine(appManager, openUrl, null, 0))
                } else {
                    withContext(
                        Dispatchers.Main,
                        LinkFallbackTask(
                            context,
                            targetApp,
                            arg4 as WebResourceRequest,
                            arg1 as MutableState,
                            arg5 as MutableState,
                            null
                        )
                    )
                }
            } else {
                println("未找到对应的成语应用")
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that cancelling the caller still stops this coroutine
            // instead of being printed.
            if (e is CancellationException) throw e
            // Any other failure is only printed, and the call still returns Unit.
            println(MessageFormatter.appendMessage(e, StringBuilder("处理成语链接失败: ")))
        }
        return Unit
    }

    // case 3: create the input session, publish it on the adapter while the platform
    // session runs, and clear it again when that ends.
    private suspend fun runCase3(scope: CoroutineScope): Any? {
        val textInput = arg4 as TextInputAdapter
        val inputScope = arg1 as PlatformInputScope
        // The bridge and the session share the platform scope's view, and positions are translated
        // through the adapter that wraps arg5.
        val bridge = InputMethodBridge(inputScope.view)
        val inputSession = ViewTextInputSession(inputScope.view, LocalToScreenAdapter(arg5 as PositionSource), bridge)
        // The extra coroutine is launched in the caller's scope only when the feature flag is on,
        // so it is cancelled together with that scope.
        if (FeatureFlags.enabled) {
            scope.launch(block = BillingCoroutineTask(textInput, bridge, null, 12))
        }
        (arg2 as ((Any?) -> Any?)?)?.invoke(inputSession)
        textInput.activeSession = inputSession
        try {
            inputScope.startSession(inputSession, )
            throw UnknownItemException()
        } finally {
            // Cleared in finally so that activeSession does not outlive the platform session,
            // whether that session ends by exception or by cancellation.
            textInput.activeSession = null
        }
    }

    // case 4: register the calling job as the runner, run the block in its own scope and
    // undo the registration when it completes.
    private suspend fun runCase4(scope: CoroutineScope): Any? {
        // The job of the calling scope becomes the recomposer's runner and is compared again in
        // the finally block.
        val parentJob = scope.coroutineContext.job
        val recomposer = arg2 as Recomposer
        // Checks and registration share stateLock, so two concurrent callers cannot both become
        // runner: a stored close cause is rethrown, a state at or below ShuttingDown fails, and an
        // existing runner fails.
        synchronized(recomposer.stateLock) {
            recomposer.closeCause?.let { throw it }
            if ((recomposer.stateFlow.value as RecomposerState) <= RecomposerState.ShuttingDown) {
                throw IllegalStateException("Recomposer shut down")
            }
            if (recomposer.runnerJob != null) {
                throw IllegalStateException("Recomposer already running")
            }
            recomposer.runnerJob = parentJob
            recomposer.updateState()
        }
        // The apply observer is registered before the running set is updated, and it is the first
        // thing disposed in the finally block.
        val applyObserverHandle = SnapshotCompanion.registerApplyObserver(SnapshotApplyCallback(11, recomposer))
        // Append this recomposer's info to the shared ordered set, retrying until the swap succeeds.
        val info = recomposer.info
        // Trace: on an empty set, info becomes both first and last with links (end, end); on set
        // {a}, a's next link becomes info, and info gets links (a, end) as the new last element.
        // If info is already present, updated stays identical to current and the loop exits
        // without a swap.
        while (true) {
            val running = Recomposer.runningInfos
            val current = running.value as PersistentSet
            var updated = current as OrderedPersistentSet
            val end = EndOfChain.INSTANCE
            val links = updated.map
            if (!links.containsKey(info)) {
                if (updated.isEmpty()) {
                    updated = OrderedPersistentSet(info, info, links.put(info, Links(end, end)))
                } else {
                    val last = updated.lastElement
                    val lastLinks = links.get(last)!! as Links
                    updated = OrderedPersistentSet(
                        updated.firstElement,
                        info,
                        links.put(last, Links(lastLinks.previous, info)).put(info, Links(last, end))
                    )
                }
            }
            // A failed compareAndSet means another thread changed the set, so the loop rereads it
            // and rebuilds the update.
            if (current === updated || running.compareAndSet(current, updated)) {
                break
            }
        }
        try {
            // The known compositions are read under the lock but invalidated outside it, before
            // the block starts.
            val compositions = synchronized(recomposer.stateLock) {
                recomposer.knownCompositions()
            }
            for (index in 0 until compositions.size) {
                (compositions[index] as CompositionHandle).invalidateAll()
            }
            // coroutineScope suspends until the block and every child it launches finish, and the
            // cleanup below runs after that or on failure.
            coroutineScope(CoroutineScopeBlock(arg4 as RecomposeBlock, arg5 as FrameClock, null, 19))
        } finally {
            applyObserverHandle.dispose()
            synchronized(recomposer.stateLock) {
                // The runner is only cleared if it still points to this call's job.
                if (recomposer.runnerJob === parentJob) {
                    recomposer.runnerJob = null
                }
                recomposer.updateState()
            }
            // The info appended to the running set above is removed here, after the lock has been
            // released.
            RecomposerCompanion.removeRunning(Recomposer.Companion, recomposer.info)
        }
        return Unit
    }

    // case 5: run the collecting block against the lifecycle unless it is already destroyed.
    private suspend fun runCase5(producer: ValueProducerScope): Any? {
        val lifecycle = arg1 as x
        val minState = arg2 as Lifecycle.State
        val block = CoroutineScopeBlock(arg4 as CoroutineContext, arg5 as StateFlow<*>, producer, null, 21)
        // INITIALIZED is rejected before the lifecycle is checked, so the argument error is raised
        // even on a destroyed lifecycle.
        if (minState == Lifecycle.State.INITIALIZED) {
            throw IllegalArgumentException(
                "repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state."
            )
        }
        // A lifecycle that is already DESTROYED makes this return Unit at once without running the
        // block.
        if (lifecycle.d != Lifecycle.State.DESTROYED) {
            coroutineScope(RepeatOnStateLambda(lifecycle, minState, block, null, 9))
        }
        return Unit
    }

    // case 6: pick the tracking mode, then track the gesture with start and update callbacks.
    private suspend fun runCase6(scope: GestureScope): Any? {
        val config = arg4 as GestureConfig
        val handler = arg2 as GestureHandler
        val tracker = arg1 as GestureTracker
        // The mode is resolved from the handler and config and stored on the tracker before
        // tracking starts.
        tracker.mode = GestureHandler.resolveMode(handler, config)
        // The start callback holds the job from arg5 and the gesture scope, while the update
        // callback shares the tracker and config.
        val onStart = GestureStartCallback(handler, arg5 as Job, scope, 11)
        val onUpdate = GestureUpdateCallback(handler, tracker, config, 6)
        tracker.track(onStart, onUpdate)
        return Unit
    }

    // case 7: run the tap gesture block for each gesture on the pointer host.
    private suspend fun runCase7(scope: CoroutineScope): Any? {
        val pointerHost = arg1 as PointerInputHost
        val gestureBlock = TapGestureBlock(
            scope,
            arg2 as Function3<*, *, *, *>,
            arg4 as Function1<*, *>,
            arg5 as PressHandler,
            null
        )
        // forEachGesture runs the block for each gesture on the host; the tap block gets the
        // caller's scope, the two function slots and the press handler.
        GestureLoops.forEachGesture(pointerHost, gestureBlock)
        return Unit
    }
}
