/*
 * Handles pointer input in one of two modes fixed by the constructor. Mode 0 waits for a down and
 * reads events until an item tied to that down passes one limit or reaches another. If the node
 * agrees, it then consumes that item and each later match. Mode 1 sends one event to the press
 * path or to the event handler.
 */
package app.handwriting

import app.calvera.task.EventHandler
import app.review.TypedHolder
import j0.e_2
import press.PressHandler
import settings.SettingsRowKt
import w.v0_2
import x0.J_2
import x0.k
import x0.t_2
import x0.u_2

/**
 * Pointer input block. Mode 0 follows a stylus press and consumes it once it leaves the
 * touch slop before the long-press timeout; mode 1 routes one event to the press or event handler.
 */
class SnapToPageLambda private constructor(
    private val mode: Int,
    private val node: GestureFilterNode?,
    private val holder: TypedHolder?,
    private val pressHandler: PressHandler?,
    private val eventHandler: EventHandler?,
) : suspend (J_2) -> Unit {

    /**
     * Mode 1 is the only branch that reads holder and both handlers, so the !! there rely on this
     * constructor.
     */
    constructor(holder: TypedHolder, pressHandler: PressHandler, eventHandler: EventHandler) :
        this(1, null, holder, pressHandler, eventHandler)

    constructor(node: GestureFilterNode) : this(0, node, null, null, null)

    override suspend fun invoke(scope: J_2) {
        when (mode) {
            0 -> {
                val filterNode = node!!
                val down = v0_2.b(scope, true, k.Initial)
                // Only a down whose i is 3 or 4 goes on; any other value ends the block.
                if (down.i != 3 && down.i != 4) {
                    return
                }
                val position = down.c
                // scope.f.y packs two ints. Its high 32 bits bound e_2.d and its low 32 bits bound
                // e_2.e, each range running from 0 inclusive.
                val inBounds =
                    e_2.d(position) >= 0.0f &&
                        e_2.d(position) < (scope.f.y shr 32).toInt() &&
                        e_2.e(position) >= 0.0f &&
                        e_2.e(position) < (scope.f.y and 0xffffffffL).toInt()
                val pass = if (!filterNode.alwaysInitialPass && !inBounds) k.Main else k.Initial
                var result = scope.a(pass)
                var resolved: u_2?
                while (true) {
                    resolved = result.a.firstOrNull { item ->
                        !item.b() &&
                            t_2.a(item.a, down.a) &&
                            item.d
                    }
                    // Gives up when no item matches, or when the match's b is at least
                    // scope.e().c() past the down's b.
                    if (resolved == null || resolved.b - down.b >= scope.e().c()) {
                        resolved = null
                        break
                    }
                    // A match counts only once e_2.c of its offset from the down exceeds
                    // scope.e().e(); otherwise the next event is read with the same pass.
                    if (e_2.c(e_2.f(resolved.c, down.c)) > scope.e().e()) {
                        break
                    }
                    result = scope.a(pass)
                }
                if (resolved == null || !filterNode.shouldConsume.invoke()) {
                    return
                }

                // The match is consumed first, then every later Initial-pass item passing the same
                // filter, until a result has none.
                resolved.a()
                var relatedResult = scope.a(k.Initial)
                while (true) {
                    val relatedCandidate =
                        relatedResult.a.firstOrNull { item ->
                            !item.b() &&
                                t_2.a(item.a, down.a) &&
                                item.d
                        } ?: break
                    relatedCandidate.a()
                    relatedResult = scope.a(k.Initial)
                }
            }

            else -> {
                val event = SettingsRowKt.awaitEvent(scope)
                // A press with bit 0x01 or 0x20 set in c goes to handlePress only when no item in
                // event.a has b() true.
                if (SettingsRowKt.isPress(event) && (event.c and 0x21) != 0) {
                    val consumed = event.a.firstOrNull { candidate -> candidate.b() }
                    if (consumed == null) {
                        SettingsRowKt.handlePress(scope, holder!!, pressHandler!!, event)
                        return
                    }
                }
                // Any other press is dropped, while every non-press reaches handleEvent.
                if (!SettingsRowKt.isPress(event)) {
                    SettingsRowKt.handleEvent(scope, eventHandler!!, event)
                }
            }
        }
    }
}
