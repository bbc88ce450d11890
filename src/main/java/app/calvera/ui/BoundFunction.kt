/*
 * Adapts many unrelated two-argument operations to one Function2 type, choosing the operation by
 * the integer kind given at construction and casting target and both arguments to the types that
 * branch expects. Several branches forward p1 and a value from R.z_2.r to a Content-style call on
 * the target and return Unit. Others search a CharSequence, accumulate notification sets with
 * compare-and-set, feed set elements to a collector under a lock, or push a set into a channel.
 * Each kind must be paired with a matching target and argument types, or the casts throw
 * ClassCastException. Every kind without its own branch delegates to FutureKt.c.
 */
package app.calvera.ui

import android.graphics.RectF
import app.core.ui.graphics.ColorUtils
import app.core.ui.view.BoxHighlightView
import app.speech.ui.SpeechScreens
import app.voice.LazyAction
import app.voice.RecognitionState
import app.lansano.ui.AboutFragment
import app.lansano.ui.DictionaryPageFragment
import app.lansano.ui.IndexFragment
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt
import kotlinx.coroutines.future.FutureKt
import kotlin.coroutines.CoroutineContext
import java.util.ArrayList
import java.util.NoSuchElementException

/**
 * Two-argument function whose behaviour is selected by [kind]; [target] is the object it works on.
 */
class BoundFunction(
    val kind: Int, 
    val target: Any
) : Function2<Any?, Any?, Any?> {
    // The first argument is not used.
    constructor(ignored: Int, kind: Int, target: Any) : this(kind, target)

    /**
     * Wraps a bare block as kind 13, so invoke treats it as a list producer whose items are then
     * checked.
     */
    constructor(block: Function2<Any?, Any?, Any?>) : this(13, block)

    /**
     * The result type depends on kind: Unit for the UI-forwarding kinds, a copied list or null for
     * 13, a Pair of index and length or null for 15 and 16, and the delegate's result for 9, 17
     * and the fallback.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            // Calls the wrapped block, then, when p1.b is non-null, requires each non-null item to
            // pass its d check, throwing IllegalArgumentException that names the failing index; an
            // empty result becomes null and a non-empty one is copied into a new ArrayList.
            13 -> (target as Function2<Any?, Any?, List<*>>)(p1 as a0.a_2, p2).also { list ->
                for (i in list.indices) list[i]?.let { p1.b?.let { r -> require(r.d(it)) { "item at index $i can't be saved: $it" } } }
            }.takeIf { it.isNotEmpty() }?.let { ArrayList(it) }
            4 -> {
                // p2 is ignored here, as in every other Content-style branch.
                SpeechScreens.RecognitionScreen(target as RecognitionState, p1 as R.n_2, R.z_2.r(1))
                Unit
            }
            // Kinds 0 to 3 and 6 to 8 share one shape: cast target, call its Content with
            // R.z_2.r(1) and p1, and return Unit.
            0 -> {
                (target as LazyStoreProvider).Content(R.z_2.r(1), p1 as R.n_2)
                Unit
            }
            1 -> {
                (target as FontSizeUtils).ScreenContent(R.z_2.r(1), p1 as R.n_2)
                Unit
            }
            10 -> (target as Z.k).run {
                // h is created from q.F_2() on first need and cached, so later R.k values reuse
                // it; the three type checks are independent ifs, so a value matching several runs
                // each branch.
                if (p2 is R.k) ((h) ?: q.F_2().also { h = it }).i(p2).also { f.b(p2) }
                if (p2 is R.Q0_2) d(p2)
                if (p2 is R.J0_2) p2.d()
                Unit
            }
            2 -> {
                (target as ModelFileEntry).Content(R.z_2.r(1), p1 as R.n_2)
                Unit
            }
            8 -> {
                (target as IndexFragment).Content(R.z_2.r(1), p1 as R.n_2)
                Unit
            }
            9 -> (target as BoxHighlightView).run {
                val rect = p1 as RectF
                // Both rectangles are converted with ColorUtils.fromRectF, and handleRects' result
                // is returned instead of Unit.
                handleRects(ColorUtils.fromRectF(rect), ColorUtils.fromRectF(p2 as RectF))
            }
            // Accumulates notification sets in the atomic reference b without locking: null
            // becomes the set itself, a single Set becomes a two-element list, and a List gets the
            // set appended. Example: holding S1 and receiving S2 stores [S1, S2].
            14 -> (target as b0.z_2).run {
                val atom = b
                val set = p1 as Set<*>
                while (true) {
                    val notifiedItems = atom.get()
                    val new = if (notifiedItems == null) set
                    else if (notifiedItems is Set<*>) listOf(notifiedItems, set)
                    else if (notifiedItems is List<*>) notifiedItems + listOf(set)
                    else R.t_2.d("Unexpected notification")

                    // Retries the same compare-and-set while b still holds the value that was
                    // read; once another thread changes it, the outer loop rereads and rebuilds
                    // the new value.
                    do {
                        if (atom.compareAndSet(notifiedItems, new)) {
                            // b() is consulted only after a successful swap; when it returns true,
                            // a is called with a LazyAction of kind 16 over this object.
                            if (b()) (a as Function1<Any?, Any?>)(LazyAction(16, this))
                            return Unit
                        }
                    } while (atom.get() === notifiedItems)
                }
            }
            // Under the lock on b, passes accepted elements of the set to g.a, then takes a
            // continuation from t().
            11 -> (target as R.O0_2).run {
                val set = p1 as Set<*>
                synchronized(b) {
                    var continuation: CancellableContinuation<Unit>? = null
                    // When t.value is below Idle nothing is recorded and continuation stays null,
                    // so nothing is resumed.
                    if (t.value >= R.L0_2.Idle) {
                        val g1 = g
                        if (set is T.h_2<*>) {
                            // Walks the backing arrays directly: metadata packs one control byte
                            // per slot, eight per Long, and elements holds the slots in the same
                            // order.
                            val scatterSet = set.a
                            val elements = scatterSet.b
                            val metadata = scatterSet.a
                            // The loop visits metadata words 0 through size minus 2, so the final
                            // word is never read; with fewer than two words the set is skipped.
                            val lastIndex = metadata.size - 2
                            // Visits every occupied slot of the scatter set.
                            if (lastIndex >= 0) {
                                var i = 0
                                while (true) {
                                    var slot = metadata[i]
                                    // The mask keeps bit 7 of a byte only where that byte has bit
                                    // 7 set and bit 0 clear; when that holds for all eight bytes
                                    // the word has no occupied slot and is skipped.
                                    if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                        // count is 8 for every group but the last: there i minus
                                        // lastIndex is 0, its inversion is -1, the unsigned shift
                                        // gives 1, and count becomes 7.
                                        val count = 8 - ((i - lastIndex).inv() ushr 31)
                                        for (j in 0 until count) {
                                            // A control byte below 0x80 marks an occupied slot;
                                            // shifting slot right by 8 after each j brings the
                                            // next slot's byte to the low position.
                                            if ((slot and 0xFFL) < 0x80L) {
                                                // Slot j of group i sits at i times 8 plus j, so
                                                // group 2 slot 3 is element 19.
                                                val element = elements[(i shl 3) + j]
                                                // b0.E_2 elements are passed on only when e(1)
                                                // returns true; any other element is always passed.
                                                if (element !is b0.E_2 || element.e(1)) {
                                                    g1.a(element)
                                                }
                                            }
                                            slot = slot shr 8
                                        }
                                        // A short count means the last group was just handled, so
                                        // the scan ends.
                                        if (count != 8) break
                                    }
                                    if (i == lastIndex) break
                                    i++
                                }
                            }
                        } else {
                            // Plain sets get the same filter through ordinary iteration.
                            for (element in set) {
                                if (element is b0.E_2 && !element.e(1)) continue
                                g1.a(element)
                            }
                        }
                        continuation = t()
                    }
                    // The continuation leaves the synchronized block and is resumed only after the
                    // lock on b is released.
                    continuation
                }?.resumeWith(Result.success(Unit))
                Unit
            }
            3 -> {
                (target as CalveraFragment2).Content(R.z_2.r(1), p1 as R.n_2)
                Unit
            }
            5 -> {
                // Unlike the Content branches, this passes R.z_2.r(49) and hands target to a.b_2.f
                // as its first argument.
                a.b_2.f(target as Z.d_2, p1 as R.n_2, R.z_2.r(49))
                Unit
            }
            6 -> {
                (target as AboutFragment).Content(R.z_2.r(1), p1 as R.n_2)
                Unit
            }
            7 -> {
                (target as DictionaryPageFragment).Content(R.z_2.r(1), p1 as R.n_2)
                Unit
            }
            15 -> (target as CharArray).run {
                // Finds the first character of target at or after p2, matching case exactly; a hit
                // is reported as the index paired with length 1.
                val index = (p1 as CharSequence).indexOfAny(this, p2 as Int, false)
                if (index < 0) null else index to 1
            }
            16 -> (target as List<String>).let { strings ->
                val sequence = p1 as CharSequence
                val startIndex = p2 as Int
                // A single string uses indexOf directly; any other list size tries every position
                // in turn.
                val pair: Pair<Int, String>? = if (strings.size == 1) {
                    val string = when (strings.size) {
                        0 -> throw NoSuchElementException("List is empty.")
                        1 -> strings[0]
                        else -> throw IllegalArgumentException("List has more than one element.")
                    }
                    val index = sequence.indexOf(string, startIndex)
                    if (index >= 0) index to string else null
                } else {
                    // A negative start is clamped to 0, and the range runs to sequence.length
                    // inclusive, so the position at the very end is also tried.
                    var index = if (startIndex >= 0) startIndex else 0
                    val indices = IntRange(index, sequence.length)
                    val step = indices.step
                    val last = indices.last
                    var found: Pair<Int, String>? = null
                    if (step > 0 && index <= last || step < 0 && last <= index) {
                        while (true) {
                            var match: String? = null
                            // At each position the first candidate in list order wins. Example:
                            // ["a", "ab"] over "xab" from 0 fails at 0, then "a" matches at 1
                            // before "ab" is tried, giving (1, 1).
                            for (candidate in strings) {
                                val matches = if (sequence is String) {
                                    // regionMatches returns false rather than throwing when the
                                    // candidate would run past the end of the sequence.
                                    candidate.regionMatches(0, sequence, index, candidate.length, false)
                                } else {
                                    candidate.regionMatches(0, sequence, index, candidate.length, false)
                                }
                                if (matches) {
                                    match = candidate
                                    break
                                }
                            }
                            if (match != null) {
                                found = index to match
                                break
                            }
                            if (index == last) break
                            index += step
                        }
                    }
                    found
                }
                // The matched string is reduced to its length, giving start index and match
                // length, or null; an empty list never matches.
                if (pair != null) pair.first to pair.second.length else null
            }
            17 -> SafeCollector_commonKt.a(target as SafeCollector<*>, p1 as Int, p2 as CoroutineContext.Element)
            // Sends the whole set to the channel at most once, and only if some element passes the
            // filter: any non-b0.E_2 element, or a b0.E_2 whose e(4) is true. trySend does not
            // suspend, and its result is not checked.
            12 -> (target as Channel<Any?>).run {
                val set = p1 as Set<*>
                if (set is T.h_2<*>) {
                    val scatterSet = set.a
                    val elements = scatterSet.b
                    val metadata = scatterSet.a
                    val lastIndex = metadata.size - 2
                    // Visits every occupied slot of the scatter set.
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((slot and 0xFFL) < 0x80L) {
                                        val element = elements[(i shl 3) + j]
                                        // Same slot walk as kind 11, but the first accepted
                                        // element sends and ends the scan early.
                                        if (element !is b0.E_2 || element.e(4)) {
                                            trySend(set)
                                            return Unit
                                        }
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) break
                            }
                            if (i == lastIndex) break
                            i++
                        }
                    }
                    return Unit
                }
                // An empty plain set sends nothing.
                if (set.isEmpty()) return Unit
                for (element in set) {
                    if (element is b0.E_2 && !element.e(4)) continue
                    trySend(set)
                    return Unit
                }
                Unit
            }
            else -> FutureKt.c(target as CompletableDeferred<*>, p1, p2 as Throwable?)
        }
    }
}
