/*
 * Acts as one function object whose behaviour is picked by kind, with offset and captured shared
 * by every branch. Kind 0 queues prefetch requests through the given scope, kind 1 places a layout
 * item shifted up by offset, and any other kind measures a child and records the result. Each
 * branch casts param and captured to its own types, so callers must pair them with the matching
 * kind.
 */
package app.review

import layout.LayoutItem
import layout.Placer

import lazylayout.PrefetchDefaults
import lazylayout.PrefetchRequest
import lazylayout.PrefetchScope

import measure.MeasuredChild

import snapshot.SnapshotAccess

import kotlin.jvm.internal.Ref

class DispatchLambda(
    val offset: Int,
    val kind: Int,
    val captured: Any?
) : (Any?) -> Any?  {
    override fun invoke(param: Any?): Any? {
        when (kind) {
            0 -> {
                val source = param as PrefetchScope
                (captured as ListState).layoutInfo

                val snapshot = SnapshotAccess.currentSnapshot()
                val readObserver = snapshot?.readObserver

                val previous = SnapshotAccess.enterNonObservable(snapshot)
                SnapshotAccess.exitNonObservable(snapshot, previous, readObserver)

                // Queues requests for indices offset and offset + 1, so offset 5 gives 5 and 6;
                // nothing is added while the target has no node.
                repeat(2) { idx ->
                    val dest = offset + idx
                    source.target.node?.let { parentDest -> source.requests.add(PrefetchRequest(parentDest, dest, PrefetchDefaults.constraints, source.target.scheduler)) }
                }
            }
            1 -> {
                // The y position is the negated offset, so offset 12 places the item at (0, -12).
                Placer.place(param as Placer, captured as LayoutItem, 0, -offset)
            }
            else -> {
                val head = param as MeasuredChild
                val state = captured as Ref.IntRef
                // The result is both written to the shared IntRef, so the caller can read it after
                // the call, and returned; the other kinds return Unit.
                val nextHead = head.measureIntrinsic(offset)
                state.element = nextHead
                return nextHead
            }
        }
        return Unit
    }
}
