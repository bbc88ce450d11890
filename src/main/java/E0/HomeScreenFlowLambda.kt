/*
 * Runs one of several suspend tasks picked by the variant number, using the same eight untyped
 * fields cast differently in each case. Tasks either emit into a flow collector the caller
 * provides, or read and write values held in the fields. Some tasks load data on the IO dispatcher
 * or collect a controller's event flow. The last task re-runs a block whenever objects it read are
 * reported changed, emitting only distinct results. Each variant expects its fields to hold exact
 * types, so a mismatched cast throws ClassCastException when the task starts.
 */
package E0

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import app.calvera.ui.CalveraHomeFragment
import calvera.CalveraHomeNavigator
import calvera.ItemLoaderBlock
import calvera.RemoveSelectedBlock
import calvera.SearchChannelBlock
import com.zalleren.android.ui.calvera.CalveraMainActivity
import com.zalleren.android.ui.lansano.LansanoMainActivity
import app.calvera.home.PermissionEventCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.calvera.model.EntryEntity
import app.calvera.model.SearchRequestTerm
import observers.ReadSetRecorder
import app.calvera.data.SearchHistory
import ui.ActivityRef
import app.voice.VoiceSessionController
import app.lansano.ui.HomeNavigator2
import lansano.LansanoResultFragmentHolder

/**
 * Fields are typed Any? and cast on use, so the meaning of param0 through context depends on which
 * variant builds the instance.
 */
class HomeScreenFlowLambda(
    private val variant: Int,
    private val flow: Any?,
    private val param0: Any?,
    private val param1: Any?,
    private val param2: Any?,
    private val state: Any?,
    private val mutableState: Any?,
    private val context: Any?
) : suspend (Any?) -> Unit {
    override suspend fun invoke(receiver: Any?) {
        // Variants 0 to 7 are listed one by one; every other value, including negatives, falls to
        // collectMainScreenFlow.
        when (variant) {
            0 -> {
                val collector = receiver as FlowCollector<Any?>
                val contentResolver = param1 as ContentResolver
                val observer = state as ContentChangeObserver
                // The observer watches only the exact Uri in param2, because notifyForDescendants
                // is false.
                contentResolver.registerContentObserver(
                    param2 as Uri,
                    false,
                    observer
                )
                try {
                    // Each element received from the channel causes one fresh read, and the
                    // element itself is ignored; the loop ends only when the channel is closed or
                    // the coroutine is cancelled.
                    for (unused in mutableState as Channel<*>) {
                        // If the setting is absent, 1.0 is returned, so the collector still gets a
                        // value.
                        val value = Settings.Global.getFloat(
                            (context as Context).getContentResolver(),
                            "animator_duration_scale",
                            1.0f
                        )
                        collector.emit(value)
                    }
                } finally {
                    // Running this in finally unregisters the observer on normal end, cancellation
                    // or an emit failure alike.
                    contentResolver.unregisterContentObserver(observer)
                }
            }

            1 -> {
                observeWebNavigationState(flow as CalveraHomeFragment)
            }

            2 -> {
                collectCalveraHomeExternalEvents(flow as CalveraMainActivity)
            }

            3 -> {
                observePermissionStatus(flow as VoiceSessionController)
            }

            4 -> {
                observeWebNavigationState(flow as LansanoResultFragmentHolder)
            }

            5 -> {
                collectCalveraHomeExternalEvents(flow as LansanoMainActivity)
            }

            6 -> {
                startAsyncLoadingForData()
            }

            7 -> {
                observeFilteredServices()
            }

            else -> {
                collectMainScreenFlow(receiver as FlowCollector<Any?>)
            }
        }
    }

    private suspend fun observeWebNavigationState(fragment: CalveraHomeFragment) {
        // Waits 100 ms before reading the web view; if the fragment has no web view at that point,
        // nothing is updated.
        delay(100L)
        val webView = fragment.webView ?: return
        (param0 as R.j0_2).setValue(webView.canGoBack())
        (param1 as R.j0_2).setValue(webView.canGoForward())
        // Only when back navigation is impossible are param2 cleared and the selected entry in
        // state applied; with a null entry, mutableState and context keep their values.
        if (!webView.canGoBack()) {
            (param2 as R.j0_2).setValue(false)
            val entry = (state as R.j0_2).getValue() as EntryEntity?
            if (entry != null) {
                (mutableState as R.j0_2).setValue(M.b_2.I(entry.name))
                (context as R.j0_2).setValue(0)
            }
        }
    }

    private suspend fun collectCalveraHomeExternalEvents(activity: CalveraMainActivity) {
        // The removal runs on the IO dispatcher and this coroutine suspends until it returns a
        // Boolean; the trailing 0 is passed straight to RemoveSelectedBlock.
        val replaced = withContext(
            Dispatchers.IO,
            RemoveSelectedBlock(
                param0 as SearchHistory,
                param1 as SearchHistory,
                param2 as R.j0_2,
                state as R.j0_2,
                mutableState as R.j0_2,
                null,
                0
            )
        ) as Boolean
        if (replaced) {
            val request = (mutableState as R.j0_2).getValue() as SearchRequestTerm
            // Only ordinals 3 and 4 of the request kind emit an event; any other kind emits
            // nothing even when replaced is true.
            when (request.kind.ordinal) {
                3 -> {
                    activity.engine().emit(
                        Bundle(),
                        "calvera_home_history_dirty"
                    )
                }

                4 -> {
                    activity.engine().emit(
                        Bundle(),
                        "calvera_home_favorite_dirty"
                    )
                }
            }
        }
        // The filtering runs whether or not replaced was true. For example, entries named a, b and
        // c with the set {b} leave a and c.
        val updated = ((param2 as R.j0_2).getValue() as List<EntryEntity>).filter {
            !((state as R.j0_2).getValue() as Set<*>).contains(
                it.name
            )
        }
        (param2 as R.j0_2).setValue(updated)
        (state as R.j0_2).setValue(emptySet<Any?>())
        (context as R.j0_2).setValue(false)
    }

    private suspend fun observePermissionStatus(voiceSessionController: VoiceSessionController) {
        // With no event flow the method returns at once and nothing is collected.
        val eventStream = voiceSessionController.eventFlow ?: return
        val collectorLambda = PermissionEventCollector(
            param0 as ActivityRef,
            param1 as ActivityRef,
            context as Context,
            param2 as CalveraHomeNavigator,
            state as R.t0_2,
            mutableState as R.j0_2,
            0
        )
        // Suspends for as long as the event flow keeps emitting, so this task ends only when the
        // flow completes or the coroutine is cancelled.
        eventStream.collect(collectorLambda)
    }

    private suspend fun observeWebNavigationState(holder: LansanoResultFragmentHolder) {
        // Same steps as the CalveraHomeFragment overload, reading the web view from the holder
        // instead.
        delay(100L)
        val webView = holder.webView ?: return
        (param0 as R.j0_2).setValue(webView.canGoBack())
        (param1 as R.j0_2).setValue(webView.canGoForward())
        if (!webView.canGoBack()) {
            (param2 as R.j0_2).setValue(false)
            val entry = (state as R.j0_2).getValue() as EntryEntity?
            if (entry != null) {
                (mutableState as R.j0_2).setValue(M.b_2.I(entry.name))
                (context as R.j0_2).setValue(0)
            }
        }
    }

    private suspend fun collectCalveraHomeExternalEvents(activity: LansanoMainActivity) {
        // Same steps as the Calvera version; only the trailing 1 passed to RemoveSelectedBlock and
        // the event names differ.
        val replaced = withContext(
            Dispatchers.IO,
            RemoveSelectedBlock(
                param0 as SearchHistory,
                param1 as SearchHistory,
                param2 as R.j0_2,
                state as R.j0_2,
                mutableState as R.j0_2,
                null,
                1
            )
        ) as Boolean
        if (replaced) {
            val request = (mutableState as R.j0_2).getValue() as SearchRequestTerm
            when (request.kind.ordinal) {
                3 -> {
                    activity.engine().emit(
                        Bundle(),
                        "lansano_home_history_dirty"
                    )
                }

                4 -> {
                    activity.engine().emit(
                        Bundle(),
                        "lansano_home_favorite_dirty"
                    )
                }
            }
        }
        val updated = ((param2 as R.j0_2).getValue() as List<EntryEntity>).filter {
            !((state as R.j0_2).getValue() as Set<*>).contains(
                it.name
            )
        }
        (param2 as R.j0_2).setValue(updated)
        (state as R.j0_2).setValue(emptySet<Any?>())
        (context as R.j0_2).setValue(false)
    }

    /**
     * The three loads run one after another, each waiting for the previous to finish, so the total
     * time is the sum of all three.
     */
    private suspend fun startAsyncLoadingForData() {
        (state as R.j0_2).setValue(
            withContext(
                Dispatchers.IO,
                ItemLoaderBlock(
                    param0 as SearchHistory,
                    null,
                    6
                )
            ) as List<*>
        )
        (mutableState as R.j0_2).setValue(
            withContext(
                Dispatchers.IO,
                ItemLoaderBlock2(
                    2,
                    null,
                    3
                )
            ) as List<*>
        )
        (context as R.j0_2).setValue(
            withContext(
                Dispatchers.IO,
                ItemLoaderBlock2(
                    2,
                    null,
                    2
                )
            ) as List<*>
        )
    }

    private suspend fun observeFilteredServices() {
        // Same collection as observePermissionStatus, but with the controller taken from flow, a
        // HomeNavigator2, and a trailing 1.
        val eventStream = (flow as VoiceSessionController).eventFlow ?: return
        val collectorLambda = PermissionEventCollector(
            param0 as ActivityRef,
            param1 as ActivityRef,
            context as Context,
            param2 as HomeNavigator2,
            state as R.t0_2,
            mutableState as R.j0_2,
            1
        )
        eventStream.collect(collectorLambda)
    }

    private suspend fun collectMainScreenFlow(collector: FlowCollector<Any?>) {
        // The block to re-run comes from context and must take no arguments.
        val block = context as () -> Any?
        val activeRequests = q.F_2()
        val readObserver = ReadSetRecorder(10, activeRequests)
        // The channel is unlimited, so sending change sets never suspends; sets pile up until the
        // loop below drains them.
        val mutex = Channel<Set<Any?>>(Channel.UNLIMITED)
        // The handle returned here is passed to e() in the outer finally, so it runs on
        // cancellation as well.
        val lock = b0.g_2.d(SearchChannelBlock(12, mutex))
        try {
            // Run the block in a nested snapshot so that every state it reads is recorded.
            var snapshot = b0.o_2.j().u(readObserver)
            var previousValue = try {
                val previousSnapshot = snapshot.j()
                try {
                    block.invoke()
                } finally {
                    b0.h_2.q(previousSnapshot)
                }
            } finally {
                snapshot.c()
            }
            // The first result is always emitted, before any change is awaited.
            collector.emit(previousValue)
            while (true) {
                // Suspends until at least one change set arrives; the inner loop then drains every
                // set already queued, so a burst of changes causes at most one re-run.
                var changed: Set<Any?>? = mutex.receive()
                var found = false
                while (changed != null) {
                    // Once a match is found, later sets are still drained but no longer scanned.
                    if (!found) {
                        // Look for any recorded read among the changed objects.
                        val elements = activeRequests.b
                        val metadata = activeRequests.a
                        // Metadata holds one Long per group of eight slots, and the last Long is
                        // left out of the scan.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            scan@ for (i in 0..lastIndex) {
                                var slot = metadata[i]
                                // The group is skipped only when every one of its eight bytes has
                                // the top bit set and the lowest bit clear.
                                if (slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
                                    // For every group before the last, the expression gives 8; for
                                    // i equal to lastIndex, (0).inv() ushr 31 is 1, so the last
                                    // group scans only 7 slots.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // Only slots whose byte is below 128 are compared; the
                                        // element for group i, byte j sits at index i * 8 + j, so
                                        // group 2, byte 3 is element 19.
                                        if (slot and 0xffL < 128L && changed.contains(elements[(i shl 3) + j])) {
                                            found = true
                                            break@scan
                                        }
                                        slot = slot shr 8
                                    }
                                    // A shorter count only happens in the last group, so the scan
                                    // stops there.
                                    if (count != 8) {
                                        break@scan
                                    }
                                }
                            }
                        }
                    }
                    changed = mutex.tryReceive().getOrNull()
                }
                // Without a match the block is not re-run and nothing is emitted for this batch.
                if (found) {
                    activeRequests.b()
                    snapshot = b0.o_2.j().u(readObserver)
                    val newValue = try {
                        val previousSnapshot = snapshot.j()
                        try {
                            block.invoke()
                        } finally {
                            b0.h_2.q(previousSnapshot)
                        }
                    } finally {
                        snapshot.c()
                    }
                    // Results are compared with equals, so a re-run giving an equal value emits
                    // nothing.
                    if (newValue != previousValue) {
                        collector.emit(newValue)
                        previousValue = newValue
                    }
                }
            }
        } finally {
            // The loop above never exits normally, so this finally is reached only by cancellation
            // or an exception.
            lock.e()
        }
    }
}
