/*
 * Runs one of many suspend bodies chosen by kind, each taking its inputs from the untyped slots
 * label, secondArg, thirdArg and fourthArg and casting them to the types that kind expects. A
 * caller must fill the slots to match the kind, because a wrong type shows up only as a
 * ClassCastException when invoke runs. The bodies cover a purchase submission, a store rating
 * launch with analytics and preference writes, pointer and gesture handling, loading dictionary
 * and history data into Compose state, deep linking to another app, mutex-guarded billing work, a
 * single-slot scoped job, an animation step, a frame loop and a scroll run. Kinds 0 and 10 return
 * their call's result, and most other kinds return Unit.
 */
package app.iap

import android.content.SharedPreferences
import android.graphics.Rect
import android.view.ScrollCaptureSession
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.H_2
import androidx.lifecycle.o_2
import androidx.lifecycle.x
import app.anim.FrameStep
import app.capture.ScrollCaptureHandler
import app.calvera.AppContainer
import app.calvera.core.AppLinker
import app.calvera.theme.AppSettings
import app.calvera.DictionaryRepository
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.calvera.ui.CalveraListLoader
import app.calvera.ui.ItemLoader
import app.calvera.ui.OpenAppCoroutine
import app.calvera.ui.ShowFlagCoroutine
import app.errors.GestureEndedException
import app.flow.AnimatedValue
import app.flow.MotionDefaults
import app.flow.MotionSpec
import app.flow.PositiveFloatLambda
import app.flow.TransitionClock
import app.geometry.IntBounds
import app.gesture.PressHandler
import app.gesture.TapHandler
import app.graphics.RectConverter
import app.input.PointerStartTask
import app.input.PointerTask
import app.motion.ScrollPriority
import app.platform.FramePolicy
import app.platform.GestureScope
import app.platform.StateCallback
import app.platform.StateFlowBlock
import app.ratedialog.AppIdentity
import app.ratedialog.StoreLaunchResult
import app.ratedialog.StringResources
import app.review.TypedHolder
import app.runtime.FrameClocks
import app.scroll.PointerTracker
import app.scroll.ScrollDefaults
import app.scroll.ScrollLogic
import app.scroll.ScrollNode
import app.scroll.ScrollRequest
import app.session.ScopedValue
import app.touch.TouchScope
import app.util.ContextProbe
import app.voice.BillingCoroutineTask
import app.voice.SuspendTaskLambda
import com.zalleren.android.ui.lansano.LansanoMainActivity
import com.umeng.analytics.MobclickAgent
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

// One coroutine body per kind; the receiver is the scope the body is started with.
class DictionaryTaskLambda(
    var label: Any?,
    var secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val kind: Int
) : suspend (Any?) -> Any? {

    /**
     * Leaves label null, so it fits only kinds that never read label.
     */
    constructor(secondArg: Any?, thirdArg: Any?, fourthArg: Any?, kind: Int) :
        this(null, secondArg, thirdArg, fourthArg, kind)

    /**
     * Leaves label and secondArg null, so it fits only kinds that read neither slot.
     */
    constructor(thirdArg: Any?, fourthArg: Any?, kind: Int) :
        this(null, null, thirdArg, fourthArg, kind)

    /**
     * Builds kind 6: found goes into label, opened into fourthArg and the query into thirdArg,
     * which is where the kind 6 body reads them.
     */
    constructor(query: String, found: MutableState<*>, opened: MutableState<*>) :
        this(found, null, query, opened, 6)

    /**
     * Builds kind 10: the block goes into secondArg, the shared slot into thirdArg and the action
     * into fourthArg.
     */
    constructor(
        block: (CoroutineScope) -> Any?,
        current: AtomicReference<*>,
        action: suspend (Any?) -> Any?
    ) : this(null, block, current, action, 10)

    /**
     * Kinds 2, 4, 9, 10, 12 and the fallback branch cast receiver to a scope type, so they must be
     * started with the matching receiver.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            0 -> {
                val pm = label as PurchaseManager
                // Passes the three string slots in order, plus the account id read from the UI
                // state at the moment of the call.
                return pm.backend().submit(
                    secondArg as String,
                    thirdArg as String,
                    fourthArg as String,
                    pm.uiState.value.accountId
                )
            }
            1 -> {
                val act = label as LansanoMainActivity
                // The installer in secondArg may be null, and the channel comes from the
                // AppIdentity in thirdArg.
                val r = TypedHolder(act, 14).launchStore(act, secondArg as String?, (thirdArg as AppIdentity).channel)
                // Lowercases the status with Locale.ROOT, so a FAILED status is always recorded as
                // "failed" whatever the device locale.
                val imap = mutableMapOf(
                    "result" to r.status.name.lowercase(Locale.ROOT),
                    "channel" to (thirdArg as AppIdentity).channel
                )
                // The installer key is added only when it is non-null, so a null installer leaves
                // the map with just result and channel.
                val inst = secondArg as String?
                if (inst != null) imap["installer"] = inst
                r.targetPackage?.let { imap["targetPackage"] = it }
                // A URI without a scheme still adds the uriScheme key, with an empty value.
                r.uri?.let { imap["uriScheme"] = it.scheme ?: "" }
                // The event is sent only while analytics are enabled, and it gets a HashMap copy
                // of the map.
                if (AppContainer.analyticsEnabled) {
                    MobclickAgent.onEvent(act, "rate_launch_attempt", HashMap(imap))
                }
                // On failure the holder is notified and a toast is shown, while the rating
                // preferences are left unchanged.
                if (r.status == StoreLaunchResult.FAILED) {
                    TypedHolder.onLaunchFailed(fourthArg as TypedHolder)
                    Toast.makeText(
                        act,
                        StringResources.lookup(act, "rate_prompt_failed"),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val holder = fourthArg as TypedHolder
                    val versionCode = (thirdArg as AppIdentity).versionCode
                    val now = System.currentTimeMillis()
                    // All three keys go through one editor, and apply() updates memory at once and
                    // writes to disk in the background.
                    val editor = (holder.target as SharedPreferences).edit()
                    editor.putBoolean("already_rated", true)
                    editor.putLong("last_prompt_time", now)
                    editor.putInt("last_version_prompted", versionCode)
                    editor.apply()
                }
            }
            2 -> {
                val touch = receiver as TouchScope
                val start = PointerStartTask(secondArg as CoroutineScope, thirdArg as MutableState<*>, null)
                val callback = StateCallback(fourthArg as MutableState<*>, 4)
                val defaultBehavior = ScrollDefaults.behavior
                val tracker = PointerTracker(touch)
                // coroutineScope suspends until the pointer task and all of its children have
                // finished.
                coroutineScope(PointerTask(touch, start, callback, tracker, null))
            }
            3 -> {
                val isLoading = label as MutableState<Boolean>
                val initialWord = thirdArg as MutableState<EntryEntity?>
                // The flag is set before switching to IO so the UI sees loading during the fetch,
                // and the finally block clears it after success, failure or cancellation.
                isLoading.value = true
                try {
                    // The word is fetched from the repository on the IO dispatcher.
                    val word = withContext(Dispatchers.IO, ItemLoader(secondArg as DictionaryRepository, null, 2))
                    initialWord.value = word as EntryEntity?
                    (fourthArg as MutableState<UUID>).value = UUID.randomUUID()
                } catch (e: Exception) {
                    // A failed load clears the word and leaves the previous UUID in place.
                    initialWord.value = null
                } finally {
                    isLoading.value = false
                }
            }
            4 -> {
                val gestures = receiver as GestureScope
                coroutineScope(
                    PointerTask(
                        gestures,
                        secondArg as Function1<*, *>,
                        thirdArg as TapHandler,
                        fourthArg as PressHandler,
                        null,
                        3
                    )
                )
                // After the gesture scope ends, this branch always throws, so kind 4 never returns
                // normally.
                throw GestureEndedException()
            }
            5 -> {
                val listener = label as ScrollCaptureHandler
                val session = secondArg as ScrollCaptureSession
                val r1 = thirdArg as Rect
                // Copies the four edges of the Rect into IntBounds, and the captured result is
                // turned back into a Rect for the consumer.
                val r2 = IntBounds(r1.left, r1.top, r1.right, r1.bottom)
                val captured = ScrollCaptureHandler.capture(listener, session, r2)
                (fourthArg as Consumer<Rect>).accept(RectConverter.toRect(captured))
            }
            6 -> {
                // URLEncoder turns spaces into "+", so the query "a b" becomes "a+b".
                val encoded = URLEncoder.encode(thirdArg as String, "UTF-8")
                val language = AppSettings.instance().language().code
                val fallbackScheme = "idiomappzhtpro"
                val url = (if (language == "zhs") "idiomappzhs" else "idiomappzhtpro") + "://search/" + encoded
                try {
                    val linker = AppLinker.instance()
                    // If the link can be opened it is opened on Main. Otherwise the app is looked
                    // up by scheme, and the two states are updated only when that app is found, so
                    // a missing app changes nothing.
                    if (linker.canOpen(url)) {
                        withContext(Dispatchers.Main, OpenAppCoroutine(linker, url, null, 1))
                    } else {
                        val app = linker.findApp(if (language == "zhs") "idiomappzhs" else fallbackScheme)
                        if (app != null) {
                            withContext(
                                Dispatchers.Main,
                                ShowFlagCoroutine(app, label as MutableState<*>, fourthArg as MutableState<*>, null, 1)
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the linker or the Main calls is swallowed and only
                    // printed along with the URL.
                    println("\u65e0\u6cd5\u6253\u5f00\u6210\u8bed\u8f9e\u5178\u94fe\u63a5: $url")
                }
            }
            7 -> {
                val histRepo = secondArg as SearchHistory
                // Both loader calls run one after the other on IO, and the list is read only after
                // the first call has completed.
                withContext(Dispatchers.IO, CalveraListLoader(histRepo, null, 5))
                val entries = thirdArg as MutableState<List<*>?>
                entries.value = withContext(Dispatchers.IO, CalveraListLoader(histRepo, null, 6)) as List<*>?
                (fourthArg as MutableState<Boolean>).value = false
            }
            8 -> {
                val m = thirdArg as Mutex
                val listener = fourthArg as SuspendTaskLambda
                // The unlock in the finally block releases the mutex even when the billing task
                // throws or is cancelled, so runs that share this mutex never overlap.
                m.lock(null)
                try {
                    coroutineScope(BillingCoroutineTask(listener, null, 25))
                } finally {
                    m.unlock(null)
                }
            }
            9 -> {
                val scope = receiver as CoroutineScope
                // Main.immediate runs the task without a redispatch when the caller is already on
                // the main thread.
                withContext(
                    Dispatchers.Main.immediate,
                    H_2(secondArg as x, thirdArg as o_2, scope, fourthArg as SuspendTaskLambda, null)
                )
            }
            10 -> {
                val holder = thirdArg as AtomicReference<ScopedValue?>
                val scope = receiver as CoroutineScope
                // The block runs on this scope first, and its result is paired with the scope's
                // job.
                val h = ScopedValue(scope.coroutineContext.job, (secondArg as (CoroutineScope) -> Any?).invoke(scope))
                // getAndSet installs this run atomically, and the run it replaces has its job
                // cancelled and joined before the action starts.
                val old = holder.getAndSet(h)
                old?.job?.let { j ->
                    j.cancelAndJoin()
                }
                try {
                    // The action receives the block's result, and its return value becomes the
                    // result of invoke.
                    return (fourthArg as suspend (Any?) -> Any?).invoke(h.value)
                } finally {
                    // clear the slot only while it still holds this run's value
                    while (true) {
                        // If the slot now holds another run's value, the loop stops without
                        // clearing it, and it retries only while the slot still holds h.
                        if (holder.compareAndSet(h, null)) break
                        if (holder.get() != h) break
                    }
                }
            }
            11 -> {
                val state = label
                val animated = secondArg as AnimatedValue
                // If the value already equals the target, the body returns without animating and
                // without calling the listener.
                if (state == animated.target.value) return Unit
                val defaultMotion = MotionDefaults.spring
                // The spec is read from its state at call time, so a later change to that state
                // affects only later runs.
                val spec = (thirdArg as MutableState<*>).value as MotionSpec
                animated.animateTo(state, spec)
                val finishedMotion = MotionDefaults.spring
                // The listener is optional, and it receives the value as it stands after animateTo
                // returns.
                val flw = (fourthArg as MutableState<*>).value as ((Any?) -> Any?)?
                flw?.invoke(animated.currentValue())
            }
            12 -> {
                val scope = receiver as CoroutineScope
                // The frame step shares this scale, which starts at 1.0f.
                val scale = Ref.FloatRef()
                scale.element = 1.0f
                // The loop has no exit, so it ends only when the coroutine is cancelled or an
                // exception is thrown.
                while (true) {
                    val step = FrameStep(thirdArg as MutableState<*>, fourthArg as TransitionClock, scale, scope, 2)
                    // an installed frame policy is not supported here
                    if (coroutineContext[FramePolicy.key] != null) {
                        throw ClassCastException()
                    }
                    // Each pass waits for one frame from the context's frame clock, and the step
                    // runs during that wait.
                    FrameClocks.of(coroutineContext).awaitFrame(step)
                    // Once the step has set the scale to exactly 0, the loop suspends until the
                    // first flow element that passes the predicate, and only then waits for frames
                    // again.
                    if (scale.element == 0.0f) {
                        flow(StateFlowBlock(ContextProbe(29, scope), null)).first(PositiveFloatLambda(2, null))
                    }
                }
            }
            else -> {
                val node = secondArg as ScrollNode
                val completion = node.completion
                val job = (receiver as CoroutineScope).coroutineContext.job
                var cancellation: CancellationException? = null
                try {
                    // running stays true for the whole scroll and is reset in the finally block on
                    // every path.
                    node.running = true
                    node.scrollTarget.scroll(
                        ScrollPriority.Default,
                        PointerTask(thirdArg as ScrollLogic, node, fourthArg as ScrollRequest, job, null, 6)
                    )
                    // The completion is completed only when the scroll returns normally.
                    completion.complete()
                } catch (e: CancellationException) {
                    // Only a cancellation is recorded, so any other exception reaches close with a
                    // null cause.
                    cancellation = e
                    throw e
                } finally {
                    node.running = false
                    completion.close(cancellation)
                    // requested is cleared after every run, whether it succeeded, failed or was
                    // cancelled.
                    node.requested = false
                }
            }
        }
        return Unit
    }
}
