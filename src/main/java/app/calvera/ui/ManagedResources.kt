/*
 * Collects AutoCloseable resources and v_2 items and tears both down in close: resources are
 * released according to their runtime type and that list is cleared, then e() runs on every item
 * and that list is cleared. setEnabled stores a flag and pushes it to every item. The secondary
 * constructors record a kind and an owner, and the callback form always uses kind 3.
 */
package app.calvera.ui

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import b.b_2
import b.v_2
import i.h_2
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

class ManagedResources(enabledEarly: Boolean) {
    constructor(kind: Int, owner: Any?) : this(false) {
        this.kind = kind
        this.owner = owner
    }

    constructor(host: h_2, kind: Int) : this(true) {
        this.kind = kind
        this.owner = host
    }

    constructor(callback: (ManagedResources) -> Unit) : this(true) {
        this.kind = 3
        this.owner = callback
    }

    /**
     * A CopyOnWriteArrayList lets close iterate over a snapshot, so a change to the list during
     * the loop does not throw ConcurrentModificationException.
     */
    private val closeables: MutableList<AutoCloseable> = CopyOnWriteArrayList<AutoCloseable>()
    private var enabled: Boolean = enabledEarly
    private val managedItems: MutableList<v_2> = ArrayList<v_2>()
    private var kind = 0
    private var owner: Any? = null

    fun onPause() {
    }

    fun onEventStart(event: b_2?) {
    }

    fun onEventStop(event: b_2?) {
    }

    fun close() {
        for (resource in closeables) {
            var interrupted = false
            if (resource is AutoCloseable) {
                resource.close()
                continue
            }
            if (resource is ExecutorService) {
                val executor: ExecutorService = resource
                // The common ForkJoinPool is shared by the whole process, so it is skipped rather
                // than shut down.
                if (executor === ForkJoinPool.commonPool()) continue
                var terminated = executor.isTerminated
                if (!terminated) {
                    executor.shutdown()
                    while (!terminated) {
                        try {
                            // Waits in one-day steps until the executor terminates; the first
                            // interrupt escalates to shutdownNow, later ones are ignored, and the
                            // thread's interrupt flag is restored after the loop.
                            terminated = executor.awaitTermination(1, TimeUnit.DAYS)
                        } catch (ie: InterruptedException) {
                            if (!interrupted) {
                                executor.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
                continue
            }
            if (resource is TypedArray) {
                resource.recycle()
                continue
            }
            if (resource is MediaMetadataRetriever) {
                resource.release()
                continue
            }
            if (resource is MediaDrm) {
                resource.release()
                continue
            }
            // Throwing here leaves close early, so the remaining resources and all items are
            // neither released nor cleared.
            throw IllegalArgumentException()
        }
        closeables.clear()
        for (item: v_2 in managedItems) {
            item.e()
        }
        managedItems.clear()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        for (item: v_2 in managedItems) {
            // With enabled false, every item receives false; with enabled true, each item receives
            // its own e value.
            item.f(item.e && enabled)
        }
    }
}
