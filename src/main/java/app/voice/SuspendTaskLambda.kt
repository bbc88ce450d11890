/*
 * Packs many unrelated suspend blocks into one function object. The integer kind picks a branch of
 * invoke, and the three captured values are cast back to whatever types that branch expects. The
 * dedicated constructors fix the kind and the order of the captures for particular call sites,
 * while the two generic ones accept any kind. A capture of the wrong type for its kind fails with
 * ClassCastException only when invoke runs, not at construction. Branches return Unit, except kind
 * 3, which can also return a launched Job or null.
 */
@file:Suppress("UNCHECKED_CAST")

package app.voice

import android.util.Log
import android.widget.Toast
import article.ArticlePage
import browser.BrowserPage
import browser.DictionaryScreen
import browser.GestureScopeTask
import browser.OpenAppTask
import com.zalleren.android.platform.network.model.LoginResult
import com.zalleren.android.platform.network.model.Product
import detect.PointerGestures
import dictionary.EntryRequest
import draggable.DragCancelledException
import draggable.DragEvent
import draggable.DragNode
import draggable.DragSession
import draggable.LatestValueCollector
import drag.DragDetectTask
import geometry.Bounds
import geometry.PackedOffset
import gesture.SlopTracker
import holder.ObjectHolder
import iap.ChengyuUpgradeView
import iap.IapManager
import iap.IapTask
import iap.OpenLinkTask
import interaction.Interaction
import interaction.InteractionEvent
import interaction.InteractionStream
import interop.IndexedCallback
import interop.ObservedSource
import interop.SelectionTarget
import app.calvera.AppConfig
import launcher.AppLaunchers
import mutation.MutateTask
import mutation.MutationPriority
import node.NodeCoordinates
import node.NodeUtils
import platform.SnapshotApplyState
import platform.SnapshotFlowBody
import pointer.PointerChange
import pointer.PointerInputNode
import pointer.PointerScope
import press.EventCollector
import press.PressState
import relocation.RelocationBounds
import relocation.RelocationNode
import ripple.RippleAnimation
import ripple.RippleHandler
import ripple.RippleNode
import runtime.EffectContext
import runtime.MutableCell
import runtime.ScopedEffect
import runtime.StateCollector
import runtime.StateProducerScope
import runtime.StateReader
import scroll.ScrollAction
import scroll.ScrollBlockRunner
import scroll.ScrollDelegate
import scroll.ScrollLogic
import scroll.ScrollPosition
import scroll.ScrollReceiver
import scroll.ScrollRequest
import scroll.ScrollableHolder
import snapshot.SnapshotSystem
import source.SourceReader
import state.GestureConfig
import state.StateValueReader
import text.ErrorText
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * One suspend block per [kind]; the block's captured values are held in
 * [primary], [secondary] and [third], the receiver is passed to [invoke].
 */
class SuspendTaskLambda private constructor(
    val kind: Int,
    val primary: Any?,
    val secondary: Any?,
    val third: Any?
) : suspend (Any?) -> Any? {

    /**
     * Fixes kind 1, which calls recognize with the same three values in the same slots.
     */
    constructor(recognizer: VoiceRecognizer, callback: RecognitionCallback, text: String) :
        this(1, recognizer, callback, text)

    /**
     * The arguments are reordered: coordinates go to primary, the bounds function to secondary and
     * the node to third, which is the layout the kind 4 branch reads back.
     */
    constructor(node: RelocationNode, coordinates: NodeCoordinates, bounds: () -> Any?) :
        this(4, coordinates, bounds, node)

    /**
     * Argument order is third, primary, secondary, kind, which differs from the private
     * constructor, so a swapped call site still compiles but misroutes values.
     */
    constructor(third: Any?, primary: Any?, secondary: Any?, kind: Int) :
        this(kind, primary, secondary, third)

    /**
     * Leaves third as null, so it suits only kinds whose branch never reads third.
     */
    constructor(primary: Any?, secondary: Any?, kind: Int) :
        this(kind, primary, secondary, null)

    /**
     * Kind 29 has no case of its own and is handled by the else branch, which packs the pointer
     * position before calling the block.
     */
    constructor(block: suspend (Any?, Any?) -> Any?, position: ScrollPosition, change: PointerChange) :
        this(29, position, change, block)

    /**
     * The channel goes into secondary because kind 5 reads it from there; primary and third stay
     * null.
     */
    constructor(channel: Channel<Unit>) :
        this(5, null, channel, null)

    /**
     * The block goes into secondary, which kind 28 calls after installing the receiver on the
     * logic.
     */
    constructor(logic: ScrollLogic, block: suspend (Any?) -> Any?) :
        this(28, logic, block, null)

    /**
     * The receiver is ignored by some kinds, such as 0 to 5, 7 to 9, 13, 15 and 21, and is cast to
     * a kind-specific type by others.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            0 -> {
                val recognizer = primary as VoiceRecognizer
                // Maps the availability status to the state reported to the callback
                val state = when ((third as AvailabilityResult).status.ordinal) {
                    0 -> VoiceState.SESSION_BUSY
                    1 -> VoiceState.PREPARATION
                    // Ordinal 2 starts model preparation. It prepares the loader, submits a load
                    // task to the loader's executor, then starts the download. Both the task and
                    // the download run outside this coroutine, so the callback only ever sees
                    // PREPARATION here.
                    2 -> {
                        val loader = recognizer.modelLoader
                        loader.prepare()
                        val executors = loader.executors
                        val task = LoadTask(0, loader)
                        (executors.value as ExecutorService).execute(TaskRunnable(task, 0))
                        recognizer.downloader.download()
                        VoiceState.PREPARATION
                    }
                    3, 4, 5 -> VoiceState.UNSUPPORTED_DEVICE
                    else -> VoiceState.RECOGNITION
                }
                // Runs for every ordinal, so the callback always receives exactly one state per
                // invocation.
                recognizer.updateState(secondary as RecognitionCallback, state)
            }
            1 -> {
                val recognizer = primary as VoiceRecognizer
                val callback = secondary as RecognitionCallback
                val text = third as String
                recognizer.recognize(callback, text)
            }
            2 -> {
                val manager = secondary as IapManager
                val view = primary as ChengyuUpgradeView
                try {
                    // The product lookup runs on the IO dispatcher and yields null when no product
                    // is available. The rest of the block resumes in the caller's context.
                    val product = withContext(
                        Dispatchers.IO,
                        IapTask(manager, null, 0) as suspend CoroutineScope.() -> Product?
                    )
                    // Checked after the suspension, because the view may stop being shown while
                    // the lookup runs. Nothing is updated in that case.
                    if (view.isShown()) {
                        if (product == null) {
                            view.showLoadFailed()
                        } else {
                            // The formatted price is also passed to the localized price query
                            // under the fixed product key, so both texts are derived from the same
                            // product.
                            val price = view.formatPrice(product)
                            val localizedPrice = manager.queryLocalizedPrice("calvera_pro", product, price)
                            view.priceText.value = price
                            view.localizedPrice.value = localizedPrice
                            // Cleared last, after both price texts are set, so the loading state
                            // never ends with empty price fields.
                            view.loading.value = false
                        }
                    }
                } catch (e: Exception) {
                    Log.e("ChengyuUpgradeView", "loadPrice exception", e)
                    if (view.isShown()) {
                        view.showLoadFailed()
                    }
                }
            }
            3 -> {
                val manager = secondary as IapManager
                val context = manager.context
                val user = (primary as LoginResult).user
                Log.i("IapManager", "Login success: userId=" + user?.id)
                // A stored pending product key means a purchase was started before login. Null
                // means there is nothing to resume.
                val productKey = manager.preferences().getString(manager.pendingProductKey, null)
                if (productKey == null) {
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show()
                    // With no pending product, follow-up work runs in a fresh IO scope that is not
                    // tied to this coroutine. The resulting Job is returned instead of Unit.
                    return CoroutineScope(Dispatchers.IO).launch(
                        block = IapTask(manager, null, 2) as suspend CoroutineScope.() -> Unit
                    )
                }
                // The pending key is cleared before the entitlement check, so it is consumed
                // whichever way the check goes.
                manager.clearPendingProduct()
                if (manager.checkEntitlement(productKey)) {
                    Toast.makeText(context, context.getString(2131689501), Toast.LENGTH_LONG).show()
                    // If no result listener is set, the branch returns null rather than Unit.
                    val onResult = manager.onPurchaseResult ?: return null
                    onResult(true)
                } else {
                    Toast.makeText(context, "登录成功，正在发起支付...", Toast.LENGTH_SHORT).show()
                    // When the user is not yet entitled, the purchase that was interrupted by
                    // login is started for the stored key.
                    manager.startPurchase(productKey, null)
                }
            }
            4 -> {
                val relocationNode = third as RelocationNode
                val scrollNode = relocationNode.scrollNode
                // Wraps the node, its coordinates and the caller's bounds function into one
                // provider that can be re-evaluated. The queue stores this provider, so bounds are
                // recomputed each time they are compared.
                val boundsProvider = RelocationBounds(
                    relocationNode,
                    primary as NodeCoordinates,
                    secondary as () -> Any?
                )
                val bounds = boundsProvider.invoke() as Bounds?
                if (bounds != null && !scrollNode.isInView(bounds, scrollNode.viewportSize)) {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val request = ScrollRequest(boundsProvider, continuation)
                        val queue = scrollNode.requests
                        val items = queue.items
                        val requestBounds = boundsProvider.invoke() as Bounds?
                        if (requestBounds == null) {
                            continuation.resume(Unit)
                        } else {
                            // Registered before the request is inserted, with both the queue and
                            // the request, so a cancelled caller's entry can be found in the
                            // queue.
                            continuation.invokeOnCancellation(IndexedCallback(5, queue, request))
                            // Inserts the request behind the newest request that contains it
                            run enqueue@{
                                // Walks from the newest request to the oldest. For example, with a
                                // new request at 0,0,100,100, a newest entry at 10,10,50,50 lies
                                // inside it, so the walk moves on. If the next older entry is
                                // 0,0,200,200, it contains the new request, so the new request is
                                // inserted just after it.
                                for (index in items.size - 1 downTo 0) {
                                    val other = (items.content[index] as ScrollRequest).currentBounds.invoke()
                                        as Bounds? ?: continue
                                    val intersection = requestBounds.intersect(other)
                                    // The intersection equals the new bounds only when the new
                                    // request lies entirely inside the existing one.
                                    if (intersection == requestBounds) {
                                        items.add(index + 1, request)
                                        return@enqueue
                                    }
                                    // The existing request is neither inside nor around the new
                                    // one. Every request newer than it has its continuation
                                    // cancelled with the shared cause.
                                    if (intersection != other) {
                                        val cause = CancellationException(
                                            "bringIntoView call interrupted by a newer, non-overlapping call"
                                        )
                                        for (i in items.size - 1 downTo index + 1) {
                                            (items.content[i] as ScrollRequest).continuation.cancel(cause)
                                        }
                                    }
                                }
                                // Reached when no queued request contains the new one, so it
                                // becomes the oldest entry.
                                items.add(0, request)
                            }
                            // A running animation is left alone and only the queue changes. A new
                            // animation starts only when none is active.
                            if (!scrollNode.isAnimating) {
                                scrollNode.startAnimation()
                            }
                        }
                    }
                }
            }
            5 -> {
                (secondary as Channel<Unit>).consumeEach {
                    // The scheduled flag is cleared before the notify call for each signal.
                    SnapshotApplyState.scheduled.set(false)
                    SnapshotSystem.notifyApply()
                }
            }
            6 -> {
                val pointerScope = receiver as PointerScope
                // The gesture task runs in a child scope, so this lambda does not return until the
                // task and any coroutines it launches finish.
                coroutineScope(
                    GestureScopeTask(pointerScope, primary as PressState, secondary as GestureConfig, null)
                        as suspend CoroutineScope.() -> Unit
                )
            }
            7 -> {
                try {
                    // The search text is URL-encoded as UTF-8 before being appended to the link
                    // scheme.
                    val encoded = URLEncoder.encode(third as String, "UTF-8")
                    val launcher = AppLaunchers.current()
                    // The link is held in a Ref so the open-link task reads whatever value was
                    // chosen. The default scheme is replaced when the configured script is zhs.
                    val link = Ref.ObjectRef<String>()
                    link.element = "sampledictzht://search/" + encoded
                    if (AppConfig.getInstance().load().script == "zhs") {
                        link.element = "sampledictzhs://search/" + encoded
                    }
                    // Opening happens on the Main dispatcher. The lookup and the scheme choice run
                    // in the caller's context.
                    if (launcher.canOpen(link.element)) {
                        withContext(
                            Dispatchers.Main,
                            OpenLinkTask(launcher, link, null, 3) as suspend CoroutineScope.() -> Unit
                        )
                    } else {
                        // Both scripts open the same pro app
                        AppConfig.getInstance().load().script == "zhs"
                        // The fallback app is opened with the two state cells from primary and
                        // secondary. Nothing happens if the app is not found.
                        val app = launcher.findApp("sampledictzhtpro")
                        if (app != null) {
                            withContext(
                                Dispatchers.Main,
                                OpenAppTask(app, primary as MutableCell, secondary as MutableCell, null, 0)
                                    as suspend CoroutineScope.() -> Unit
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any failure in encoding, lookup or opening is printed with a prefix and is
                    // not rethrown.
                    val message = ErrorText.appendMessage(e, StringBuilder("处理字典深度链接失败: "))
                    println(message)
                }
            }
            8 -> {
                // Waits 100 ms before reading the navigation state. A missing web view leaves both
                // cells unchanged.
                delay(100L)
                val view = (third as BrowserPage).webView
                if (view != null) {
                    val canGoBack = primary as MutableCell
                    val canGoForward = secondary as MutableCell
                    canGoBack.value = view.canGoBack()
                    canGoForward.value = view.canGoForward()
                }
            }
            9 -> {
                val screen = third as DictionaryScreen
                val word = primary as String
                val request = secondary as EntryRequest
                screen.loadEntry(word, request)
            }
            10 -> {
                val pointerScope = receiver as PointerScope
                val node = pointerScope as PointerInputNode
                // The slop tracker takes its view configuration from the node's owner, so the node
                // must be attached when this runs.
                val viewConfig = NodeUtils.requireOwner(node).viewConfig
                val tracker = SlopTracker(0)
                tracker.viewConfig = viewConfig
                val task = DragDetectTask(primary as ObjectHolder, tracker, secondary as PressState, null)
                PointerGestures.detect(pointerScope, task)
            }
            11 -> {
                val scope = receiver as CoroutineScope
                val reader = StateValueReader(primary as StateReader, 1)
                // Builds a flow from snapshot reads of the state reader. The collector gets the
                // receiver scope so it can launch work there.
                val values = flow(SnapshotFlowBody(reader, null) as suspend FlowCollector<Any?>.() -> Unit)
                values.collect(EventCollector(1, secondary as SelectionTarget, scope))
            }
            12 -> {
                delay(100L)
                // Same as kind 8, but for an article page's web view.
                val view = (third as ArticlePage).webView
                if (view != null) {
                    val canGoBack = primary as MutableCell
                    val canGoForward = secondary as MutableCell
                    canGoBack.value = view.canGoBack()
                    canGoForward.value = view.canGoForward()
                }
            }
            13 -> {
                val interaction = secondary as InteractionEvent
                val rippleNode = primary as RippleNode
                val interactions = rippleNode.interactions
                // The finally block removes the interaction and requests a redraw even when the
                // animation is cancelled or throws.
                try {
                    (third as RippleAnimation).run()
                } finally {
                    interactions.removeItem(interaction)
                    NodeUtils.invalidateDraw(rippleNode)
                }
            }
            14 -> {
                val scope = receiver as CoroutineScope
                val events = (primary as InteractionStream).events
                // Collects interaction events until the surrounding scope is cancelled, handing
                // each one to the ripple handler with the receiver scope.
                events.collect(EventCollector(2, secondary as RippleHandler, scope))
            }
            15 -> {
                val block = third as suspend (Any?) -> Any?
                block(primary)
                (secondary as CoroutineScope).cancel(DragCancelledException())
            }
            16 -> {
                val scope = receiver as CoroutineScope
                // The latest value holder is shared with the collector, which receives the block
                // from secondary and the receiver scope.
                val latest = Ref.ObjectRef<Any?>()
                val source = primary as () -> Any?
                val values = flow(SnapshotFlowBody(source, null) as suspend FlowCollector<Any?>.() -> Unit)
                values.collect(LatestValueCollector(latest, scope, secondary as suspend (Any?) -> Any?, 0))
            }
            17 -> {
                val event = receiver as DragEvent
                val block = primary as suspend (Any?, Any?) -> Any?
                val dragScope = (secondary as DragNode).dragScope
                // The drag scope is read from the node on every call, not captured once.
                block(dragScope, event)
            }
            18 -> {
                // The receiver must be a pair whose first element is the drag event. The second
                // element is passed through untyped.
                val pair = receiver as Pair<*, *>
                val event = pair.first as DragEvent
                val value = pair.second
                val block = primary as suspend (Any?, Any?, Any?) -> Any?
                val dragScope = (secondary as DragNode).dragScope
                block(dragScope, event, value)
            }
            19 -> {
                val scope = receiver as CoroutineScope
                val effect = primary as ScopedEffect
                val context = secondary as EffectContext
                effect.invoke(scope, context)
            }
            20 -> {
                val source = secondary as Flow<Any?>
                val context = primary as CoroutineContext
                val scope = receiver as StateProducerScope
                // With an empty context, collection runs in the producer's own context. Any other
                // context switches to it through the collect task.
                if (context == EmptyCoroutineContext) {
                    source.collect(StateCollector(scope, 0))
                } else {
                    withContext(
                        context,
                        CollectTask(source, scope, null, 23) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            21 -> {
                val scope = secondary as StateProducerScope
                // Same routing as kind 20, but the captures are in different slots: the flow is in
                // primary, the scope in secondary and the context in third. The collector mode
                // also differs.
                val source: Flow<Any?> = primary as StateFlow<Any?>
                val context = third as CoroutineContext
                if (context == EmptyCoroutineContext) {
                    source.collect(StateCollector(scope, 2))
                } else {
                    withContext(
                        context,
                        CollectTask(source, scope, null, 24) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            22 -> {
                val observed = primary as ObservedSource
                val scope = receiver as StateProducerScope
                val reader = SourceReader(observed, 0)
                val values = flow(SnapshotFlowBody(reader, null) as suspend FlowCollector<Any?>.() -> Unit)
                // Each snapshot-read value is collected with the observed source and the cell from
                // secondary.
                values.collect(LatestValueCollector(scope, observed, secondary as MutableCell, 1))
            }
            23 -> {
                val stream = third as InteractionStream
                val interaction = primary as Interaction
                // Emit may suspend. The handle is disposed only after emission completes and is
                // skipped when it is null.
                stream.emit(interaction)
                val handle = secondary as DisposableHandle?
                handle?.dispose()
            }
            24 -> {
                val active = (primary as ScrollableHolder).active
                val scrollReceiver = receiver as ScrollReceiver
                // The active flag is true only while the block runs, and finally resets it even on
                // cancellation.
                active.value = true
                try {
                    val block = secondary as suspend (Any?) -> Any?
                    block(scrollReceiver)
                } finally {
                    active.value = false
                }
            }
            25 -> {
                val holder = third as ScrollableHolder
                val mutex = holder.mutex
                val scope = holder.scope
                val priority = primary as MutationPriority
                // Wraps the caller's block in a kind 24 lambda so the holder's active flag
                // brackets it. It then runs under the holder's mutex at the given priority.
                val task = SuspendTaskLambda(holder, secondary, 24)
                coroutineScope(
                    MutateTask(priority, mutex, task, scope, null) as suspend CoroutineScope.() -> Unit
                )
            }
            26 -> {
                val session = receiver as DragSession
                val runner = primary as ScrollBlockRunner
                // The runner receives a callback that binds the drag session to the scroll
                // delegate.
                runner.invoke(IndexedCallback(7, session, secondary as ScrollDelegate))
            }
            27 -> {
                val action = receiver as ScrollAction
                val runner = primary as ScrollBlockRunner
                runner.invoke(IndexedCallback(8, action, secondary as ScrollLogic))
            }
            28 -> {
                val scrollReceiver = receiver as ScrollReceiver
                val logic = primary as ScrollLogic
                // The receiver is installed before the block runs, so the logic's action works
                // against this receiver.
                logic.currentReceiver = scrollReceiver
                val block = secondary as suspend (Any?) -> Any?
                block(logic.action)
            }
            else -> {
                val block = third as suspend (Any?, Any?) -> Any?
                val position = primary as ScrollPosition
                // The pointer change's position is wrapped as a packed offset before it reaches
                // the block.
                val offset = PackedOffset((secondary as PointerChange).position)
                block(position, offset)
            }
        }
        // Reached by every kind except the early returns in kind 3.
        return Unit
    }
}
