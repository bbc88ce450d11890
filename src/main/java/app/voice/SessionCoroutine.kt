/*
 * Runs one of six small bodies chosen by `kind`, treating `scope`, `target` and `extra` as untyped
 * holders that each branch casts to the types it needs, so the caller must pair each kind with
 * matching arguments. Kind 1 starts two pointer tasks, and kind 2 posts a view task. Kinds 3 and
 * `else` fetch a page of 1000 from a search source, and kinds 4 and 5 write into Compose
 * `MutableState` holders. A mismatched argument fails with a `ClassCastException`.
 */
package app.voice

import androidx.compose.runtime.MutableState
import app.calvera.model.AppInfo
import app.calvera.model.DictionaryEntry
import app.calvera.model.SearchRequestTerm
import app.calvera.ui.CalveraHomeFragment
import app.calvera.ui.ViewPostTask
import app.gesture.GestureState
import app.gesture.PointerTask
import app.input.InputTarget
import app.search.CalveraSearchSource
import app.search.LansanoSearchSource
import app.lansano.ui.LansanoResultFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

// Coroutine bodies selected by kind; none of them suspends.
class SessionCoroutine(
    private val kind: Int,
    private val scope: Any?,
    private val target: Any?,
    private val extra: Any?,
) {
    @Suppress("UNCHECKED_CAST")
    fun run(coroutineScope: CoroutineScope): Any? = when (kind) {
        1 -> {
            val input = target as InputTarget
            val state = extra as GestureState
            // UNDISPATCHED makes each task run on the calling thread up to its first suspension
            // before `launch` returns, so task 1 has begun before task 2 is launched.
            coroutineScope.launch(start = CoroutineStart.UNDISPATCHED, block = PointerTask(input, state, 1))
            coroutineScope.launch(start = CoroutineStart.UNDISPATCHED, block = PointerTask(input, state, 2))
        }
        2 -> {
            val frag = scope as CalveraHomeFragment
            // If the fragment has no view, nothing is posted and the branch yields null.
            frag.view?.also { it.post(ViewPostTask(it, extra as String, target as AppInfo, 0)) }
        }
        // The page index and search term are read from their states once, at call time, and
        // `fetchPage`'s result is what `run` returns.
        3 -> (scope as CalveraSearchSource).fetchPage(
            (target as MutableState<Int>).value,
            1000,
            (extra as MutableState<SearchRequestTerm>).value,
        )
        4 -> {
            val fragment = scope as LansanoResultFragment
            (target as MutableState<Any?>).value = fragment.currentItems()
            (extra as MutableState<Any?>).value = fragment.resultsFor(fragment.currentQuery())
            Unit
        }
        5 -> {
            (target as MutableState<DictionaryEntry>).value = (scope as Ref.ObjectRef<*>).element as DictionaryEntry
            (extra as MutableState<Boolean>).value = true
            Unit
        }
        else -> (scope as LansanoSearchSource).fetchPage(
            (target as MutableState<Int>).value,
            1000,
            (extra as MutableState<SearchRequestTerm>).value,
        )
    }
}
