/*
 * Runs one of several suspend tasks, picked by caseIndex, each time the object is invoked, so one
 * class can stand wherever a suspend (Any?) -> Any? block is expected. Indices 0 to 28 map to
 * named cases, and any other value falls through to a pointer-handler task. Each branch casts the
 * two captured arguments, and for some cases the invocation receiver, to the types it needs and
 * hands them to a private method that mostly returns Unit. The tasks load and verify in-app
 * purchase prices, detect pointer gestures, collect flows into UI state, blink a cursor, track a
 * popup's position and run dismiss animations.
 */
package app.voice

import android.view.View

import com.zalleren.android.platform.network.model.Product

import java.util.Locale

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import app.animation.AnimatedValue
import app.animation.MotionSpec
import app.awaiting.repeatGestures
import app.calvera.data.SearchHistory
import app.collection.MutableItemList
import app.cursor.CursorFrame
import app.cursor.CursorOwner
import app.cursor.CursorState
import app.cursor.CursorTarget
import app.cursor.InputOwner
import app.detect.detectGestures
import app.geometry.BoundsProvider
import app.gesture.ClickDetector
import app.gesture.PointerBlock
import app.gesture.TapHandler
import app.handler.PointerHandler
import app.iap.AsyncTaskLambda
import app.iap.BooleanSetterLambda
import app.iap.IapManagerLambda
import app.iap.IapPurchaseFragment
import app.iap.PurchaseCompletion
import app.iap.PurchaseFragment
import app.iap.SessionRequest
import app.input.ActiveSession
import app.interaction.InteractionStream
import app.interaction.PressEvent
import app.interaction.ReleaseEvent
import app.lambdas.CancelHandler
import app.list.DismissHost
import app.list.ListController
import app.node.findAncestor
import app.node.requireCoordinates
import app.pager.PagerController
import app.pager.PagerGestureLambda
import app.platform.FramePolicy
import app.platform.IndexedCollector
import app.platform.InputSessionHandler
import app.platform.InputSessionScope
import app.platform.StateSink
import app.platform.findOwnerComposer
import app.platform.startInputSession
import app.pointer.PointerScope
import app.pointer.PointerScopeImpl
import app.popup.PopupFrame
import app.popup.PopupWindowLayout
import app.press.PressIndicator
import app.runtime.FrameCallback
import app.runtime.MutableValue
import app.runtime.ObserverCollector
import app.runtime.ObserverTarget
import app.runtime.ValueHolder
import app.runtime.ViewComposer
import app.runtime.frameClockOf
import app.scroll.DefaultViewResponder
import app.scroll.ViewRequestNode
import app.scroll.ViewResponder
import app.sheet.SheetController
import app.tasks.InstallSuspendLambda
import app.text.GestureNode
import app.text.InteractionCollector
import app.text.InteractionTracker
import app.text.TapGestureLambda
import app.util.saveSearch

/**
 * Suspend block that runs one of several tasks, chosen by caseIndex.
 * Some tasks use the block's receiver, others only the captured arguments.
 */
@Suppress("UNCHECKED_CAST")
class BillingCoroutineTask(
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val caseIndex: Int
) : suspend (Any?) -> Any? {

    /**
     * Leaves firstArg null, so it suits only cases that read secondArg or the receiver, or that
     * accept a nullable firstArg such as case 13; a case that casts firstArg to a non-null type
     * would throw.
     */
    constructor(secondArg: Any?, caseIndex: Int) : this(null, secondArg, caseIndex)

    /**
     * Each branch casts its inputs before calling the case method, so a mismatched argument throws
     * ClassCastException before any work starts; generic casts such as StateFlow<Any?> are
     * unchecked and can fail later instead.
     */
    override suspend fun invoke(receiver: Any?): Any? = when (caseIndex) {
        0 -> caseInstall(
            firstArg as VoiceModelInstaller, secondArg as Function1<*, *>
        )

        1 -> caseLoadText(firstArg as String, secondArg as ValueHolder)
        2 -> casePrice(
            firstArg as IapPurchaseFragment, secondArg as BooleanSetterLambda
        )

        3 -> casePriceOnly(secondArg as IapPurchaseFragment)
        4 -> casePurchaseFragmentPrice(secondArg as PurchaseFragment)
        5 -> caseInstallModel(firstArg as ViewRequestNode, secondArg as BoundsProvider)
        6 -> caseWaitCallback(receiver as InputSessionScope, secondArg as InputSessionHandler)
        7 -> caseFirstAndRestore(firstArg as ViewComposer, secondArg as View)
        8 -> caseCollectDictionary(
            firstArg as StateFlow<Any?>, secondArg as StateSink
        )

        9 -> caseConnectionHolder(firstArg as PointerScope, secondArg as TapHandler)
        10 -> caseCollectSearch(firstArg as InteractionTracker, secondArg as InteractionStream)
        11 -> caseSnapToPage(receiver as PointerScope, secondArg as PagerController)
        12 -> caseCollectInput(firstArg as CursorOwner, secondArg as CursorTarget)
        13 -> caseBlinkCursor(firstArg as Job?, secondArg as CursorState)
        14 -> caseStartInput(
            firstArg as InputOwner, secondArg as SessionRequest
        )

        15 -> caseCoroutineScope(receiver as PointerScope, secondArg as Function1<*, *>)
        16 -> caseCoroutineScopeBlock(receiver as PointerScope, secondArg as GestureNode)
        17 -> caseRunnable(firstArg as SheetController, secondArg as Runnable)
        18 -> caseSearchEntry(
            firstArg as String,
            secondArg as SearchHistory
        )

        19 -> caseCollectEntries(receiver as CoroutineScope, secondArg as ListController)
        20 -> caseFloat(firstArg as DismissHost, secondArg as MotionSpec)
        21 -> caseCollectLabel(firstArg as InteractionStream, secondArg as PressIndicator)
        22 -> caseClickAction(receiver as PointerScope, secondArg as () -> Unit)
        23 -> caseCollectFlow(firstArg as Flow<Any?>, secondArg as ObserverTarget)
        24 -> caseCollectState(firstArg as StateFlow<Any?>, secondArg as ObserverTarget)

        25 -> caseBlock(receiver as CoroutineScope, secondArg as suspend CoroutineScope.() -> Any?)
        26 -> casePositionWatch(receiver as CoroutineScope, secondArg)
        27 -> caseRunFlow(firstArg as InteractionStream, secondArg as PressEvent)
        28 -> caseRunFlowSecond(firstArg as InteractionStream, secondArg as ReleaseEvent)
        else -> caseDefault(receiver as PointerScope, secondArg as PointerHandler)
    }

    private suspend fun caseInstall(
        installer: VoiceModelInstaller, onState: Function1<*, *>
    ): Any = installer.install(onState)

    private suspend fun caseLoadText(
        label: String, state: ValueHolder
    ): Any {
        // The load runs on Dispatchers.IO and the caller resumes only after it finishes; the
        // lambda's result is discarded and Unit is returned.
        withContext(
            Dispatchers.IO, AsyncTaskLambda(label, state, null, 2) as suspend CoroutineScope.() -> Any?
        )
        return Unit
    }

    private suspend fun casePrice(
        fragment: IapPurchaseFragment, onComplete: BooleanSetterLambda
    ): Any {
        try {
            // Verification is awaited in the caller's context; only the completion callback is
            // switched to the main thread through withMain.
            val verified =
                fragment.iapManager.verifyPurchase(fragment.getPrice())
            withMain(
                PurchaseCompletion(verified, fragment, onComplete, null)
            )
        } catch (e: Exception) {
            // Any Exception from getPrice, verifyPurchase or the completion step is routed to this
            // alternative callback on the main thread instead of propagating.
            withMain(InstallSuspendLambda(onComplete, null, 4))
        }
        return Unit
    }

    private suspend fun casePriceOnly(fragment: IapPurchaseFragment): Any {
        // The product lookup runs on Dispatchers.IO; a null result takes the resource-string
        // branch below.
        val product = withContext(
            Dispatchers.IO, IapManagerLambda(
                fragment.iapManager, fragment.getPrice(), null, 2
            ) as suspend CoroutineScope.() -> Any?
        ) as Product?
        if (product == null) {
            fragment.pendingError.value = fragment.resourceString(2131689823)
            fragment.errorMessage.value = null
        } else {
            // The price is stored in hundredths. For example, priceAmount 1299 in CNY formats as
            // the escaped sign followed by "12.99" with two decimals, while 1200 in USD becomes
            // "USD 12.0" through Double.toString with no padding.
            val formattedPrice = if (product.currency == "CNY") {
                String.format(Locale.getDefault(), "\u00A5 %.2f", product.priceAmount / 100.0)
            } else {
                "${product.currency} ${product.priceAmount / 100.0}"
            }
            // The formatted price is passed to createOrder, so the order text uses the same string
            // that is shown as the price.
            val orderText = fragment.iapManager.createOrder("stroke", product, formattedPrice)
            fragment.pendingError.value = formattedPrice
            fragment.errorMessage.value = orderText
        }
        // Cleared on both branches, so the loading flag ends false whether or not a product was
        // found, but not when the lookup throws.
        fragment.isLoading.value = false
        return Unit
    }

    /**
     * Mirrors casePriceOnly, but keys the lookup with getCiyuClassName, tags the order "ciyu" and
     * writes to priceText, errorText and isRestoring.
     */
    private suspend fun casePurchaseFragmentPrice(fragment: PurchaseFragment): Any {
        val product = withContext(
            Dispatchers.IO, IapManagerLambda(
                fragment.iapManager, fragment.getCiyuClassName(), null, 2
            ) as suspend CoroutineScope.() -> Any?
        ) as Product?
        if (product == null) {
            fragment.priceText.value = fragment.resourceString(2131689823)
            fragment.errorText.value = null
        } else {
            val formattedPrice = if (product.currency == "CNY") {
                String.format(Locale.getDefault(), "\u00A5 %.2f", product.priceAmount / 100.0)
            } else {
                "${product.currency} ${product.priceAmount / 100.0}"
            }
            val orderText = fragment.iapManager.createOrder("ciyu", product, formattedPrice)
            fragment.priceText.value = formattedPrice
            fragment.errorText.value = orderText
        }
        // Reset after either branch so the restoring indicator stops even when no product was
        // found.
        fragment.isRestoring.value = false
        return Unit
    }

    /**
     * Does nothing unless the node is attached. When it is, the nearest ancestor registered under
     * ResponderKey is used, or a DefaultViewResponder wrapping the node if none is found.
     */
    private suspend fun caseInstallModel(node: ViewRequestNode, bounds: BoundsProvider): Any {
        if (node.isAttached) {
            // Only look for a responder when the head of the node chain is attached too.
            val responder: ViewResponder? = if (!node.headNode.isAttached) {
                null
            } else {
                findAncestor(node, ViewRequestNode.ResponderKey) as ViewResponder?
                    ?: DefaultViewResponder(node)
            }
            if (responder != null) {
                // requireCoordinates is reached only on the attached path, and bounds is passed
                // through unchanged for the responder to reveal.
                responder.reveal(requireCoordinates(node), bounds)
            }
        }
        return Unit
    }

    /**
     * Suspends on Nothing and never resumes normally: the coroutine ends only by cancellation,
     * which runs the CancelHandler registered last.
     */
    private suspend fun caseWaitCallback(notify: InputSessionScope, task: InputSessionHandler): Any =
        suspendCancellableCoroutine<Nothing> { continuation ->
            val service = task.service
            val owner = service.owner
            // Input is started before the ActiveSession is stored in sessionRef, so the stored
            // session refers to an owner that has already started input.
            owner.startInput()
            service.sessionRef.set(ActiveSession(service, owner))
            continuation.invokeOnCancellation(CancelHandler(7, notify, task) as (Throwable?) -> Unit)
        }

    private suspend fun caseFirstAndRestore(owner: ViewComposer, vm: View): Any {
        try {
            // Suspends until stateFlow emits a value the predicate accepts; the finally block
            // still runs if this is cancelled.
            owner.stateFlow.first(InstallSuspendLambda(2, null) as suspend (Any?) -> Boolean)
        } finally {
            // The tag is cleared only if the view still resolves to this same composer, so a view
            // that has been given another composer keeps its tag.
            if (findOwnerComposer(vm) == owner) {
                vm.setTag(2131230798, null)
            }
        }
        return Unit
    }

    private suspend fun caseCollectDictionary(
        vm: StateFlow<Any?>, target: StateSink
    ): Any {
        // StateFlow.collect never completes normally, so this case runs until it is cancelled and
        // no return follows.
        vm.collect(IndexedCollector(0, target))
    }

    private suspend fun caseConnectionHolder(owner: PointerScope, vm: TapHandler): Any {
        detectGestures(owner, TapGestureLambda(vm, 1))
        return Unit
    }

    private suspend fun caseCollectSearch(
        owner: InteractionTracker, target: InteractionStream
    ): Any {
        // A fresh list is made on every invocation, so tracked items are not shared between runs
        // and are dropped when collection ends.
        val items = MutableItemList()
        target.events.collect(InteractionCollector(0, items, owner))
        return Unit
    }

    private suspend fun caseSnapToPage(scope: PointerScope, vm: PagerController): Any {
        // Gesture handling for the pager is repeated by repeatGestures for as long as this
        // coroutine runs.
        repeatGestures(scope, PagerGestureLambda(vm, null))
        return Unit
    }

    private suspend fun caseCollectInput(
        owner: CursorOwner, vm: CursorTarget
    ): Any {
        // Wait for one frame before listening to input events.
        frameClockOf(coroutineContext).awaitFrame(FrameCallback(0, CursorFrame.instance))
        // If the owner has no input event flow, the case returns right after the frame wait
        // without collecting.
        val flow = owner.inputEvents() ?: return Unit
        flow.collect(IndexedCollector(1, vm))
    }

    private suspend fun caseBlinkCursor(owner: Job?, vm: CursorState): Any {
        // Any previous blink job is cancelled and awaited first, so only one loop drives alpha at
        // a time.
        owner?.cancelAndJoin()
        try {
            // One blink cycle is 1000 ms: visible for 500 ms, then hidden for 500 ms. The loop
            // ends only through cancellation.
            while (true) {
                vm.alpha.setFloat(1.0f)
                delay(500L)
                vm.alpha.setFloat(0.0f)
                delay(500L)
            }
        } finally {
            // Runs on cancellation, so the cursor is left hidden rather than frozen at whatever
            // alpha it last had.
            vm.alpha.setFloat(0.0f)
        }
    }

    private suspend fun caseStartInput(owner: InputOwner, vm: SessionRequest): Any {
        startInputSession(owner, vm)
    }

    private suspend fun caseCoroutineScope(scope: PointerScope, block: Function1<*, *>): Any {
        (scope as PointerScopeImpl).awaitPointerEvents(
            PointerBlock(block, null, 0)
        )
        return Unit
    }

    private suspend fun caseCoroutineScopeBlock(scope: PointerScope, node: GestureNode): Any {
        // coroutineScope waits for every child the gesture block launches before this case
        // returns.
        coroutineScope(
            PointerGestureBlock(scope, node, null) as suspend CoroutineScope.() -> Any?
        )
        return Unit
    }

    private suspend fun caseRunnable(
        p0: SheetController, onDismiss: Runnable
    ): Any {
        val dragState = p0.dragState
        // Animates by the negative of the current offset to bring it to zero. For example, an
        // offset of 120 gives animateBy(-120).
        dragState.animateBy(0f - dragState.offset)
        (p0.visibility.state as MutableValue<Boolean>).value = false
        onDismiss.run()
        return Unit
    }

    private suspend fun caseSearchEntry(p0: String, p1: SearchHistory): Any {
        saveSearch(p0, p1)
        return Unit
    }

    /**
     * Collection uses the caller's scope, passed in as the receiver, so the collector can launch
     * work in that scope; it returns only when the event flow completes.
     */
    private suspend fun caseCollectEntries(scope: CoroutineScope, p0: ListController): Any {
        p0.interactions.events.collect(
            InteractionCollector(3, p0, scope)
        )
        return Unit
    }

    private suspend fun caseFloat(p0: DismissHost, p1: MotionSpec): Any {
        (p0.animatable as AnimatedValue<Float, *>).animateToTarget(
            0.0f,
            p1
        )
        return Unit
    }

    private suspend fun caseCollectLabel(p0: InteractionStream, p1: PressIndicator): Any {
        p0.events.collect(
            IndexedCollector(3, p1)
        )
        return Unit
    }

    private suspend fun caseClickAction(p0: PointerScope, onClick: () -> Unit): Any {
        detectGestures(
            p0,
            ClickDetector(onClick, 2)
        )
        return Unit
    }

    private suspend fun caseCollectFlow(p1: Flow<Any?>, p2: ObserverTarget): Any {
        p1.collect(
            ObserverCollector(p2, 1)
        )
        return Unit
    }

    private suspend fun caseCollectState(p0: StateFlow<Any?>, p1: ObserverTarget): Any {
        // Assigned as a plain Flow before collecting; the collector variant is 3 here, not the 1
        // used by caseCollectFlow.
        val flow: Flow<Any?> = p0
        flow.collect(
            ObserverCollector(p1, 3)
        )
        return Unit
    }

    private suspend fun caseBlock(scope: CoroutineScope, block: suspend CoroutineScope.() -> Any?): Any {
        // The block runs with the receiver scope as its own receiver; its result is discarded and
        // Unit is returned.
        block.invoke(scope)
        return Unit
    }

    private suspend fun casePositionWatch(scope: CoroutineScope, p1: Any?): Any {
        while (scope.isActive) {
            // No frame policy is expected in the context here.
            if (coroutineContext[FramePolicy.Key] != null) {
                throw ClassCastException()
            }
            // Checks once per frame until the scope becomes inactive.
            frameClockOf(coroutineContext).awaitFrame(PopupFrame.instance)
            val viewModel = p1 as PopupWindowLayout
            val positions = viewModel.screenLocation
            // screenLocation is overwritten in place by getLocationOnScreen, so the old
            // coordinates are copied out first. For example, old (10, 20) and new (10, 25) trigger
            // updatePosition, while an unchanged (10, 20) does not.
            val oldX = positions[0]
            val oldY = positions[1]
            viewModel.anchorView.getLocationOnScreen(positions)
            if (oldX != positions[0] || oldY != positions[1]) {
                viewModel.updatePosition()
            }
        }
        return Unit
    }

    private suspend fun caseRunFlow(p0: InteractionStream, p1: PressEvent): Any {
        // The emit suspends until the stream accepts the press event.
        p0.emit(p1)
        return Unit
    }

    private suspend fun caseRunFlowSecond(p0: InteractionStream, p1: ReleaseEvent): Any {
        // Same as caseRunFlow, but emits the matching release event.
        p0.emit(p1)
        return Unit
    }

    private suspend fun caseDefault(vm: PointerScope, target: PointerHandler): Any {
        // Reached for any caseIndex outside 0 to 28, including negative values.
        target.handleInput(vm)
        return Unit
    }

    /**
     * The block is taken as Any and cast, so passing anything that is not a suspend CoroutineScope
     * block throws ClassCastException when called.
     */
    private suspend fun withMain(block: Any) =
        withContext(Dispatchers.Main, block as suspend CoroutineScope.() -> Any?)
}
