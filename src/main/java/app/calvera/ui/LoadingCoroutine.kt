/*
 * Runs one of three coroutine jobs, chosen by the kind its constructor sets: loading query results
 * into list state, forwarding entries from a channel into a flow, or starting a pointer gesture
 * handler. Each public constructor fills only the fields its job needs and leaves the rest null.
 * run relies on kind matching those non-null fields.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import app.calvera.data.SearchHistory
import app.calvera.model.EntryEntity
import app.flow.ItemFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The private constructor takes every field. Kind 0, 1 or 2 is fixed by which public constructor
 * is called, and any other value falls to the else branch of run.
 */
class LoadingCoroutine private constructor(
    private val kind: Int,
    private val viewModel: CalveraSearchFragment?,
    private val repository: SearchHistory?,
    private val loadingState: MutableState<Boolean>?,
    private val errorState: MutableState<Boolean>?,
    private val itemsState: MutableState<List<EntryEntity>>?,
    private val source: Channel<EntryEntity>?,
    private val state: ItemFlow?,
    private val primaryState: MutableState<*>?,
    private val secondaryState: MutableState<*>?,
    private val pointerScope: x0.x?,
    private val gestureHandler: Function3<*, *, *, *>?,
    private val firstCallback: Function1<*, *>?,
    private val secondCallback: Function1<*, *>?,
    private val thirdCallback: Function1<*, *>?
) {
    constructor(
        viewModel: CalveraSearchFragment,
        repository: SearchHistory,
        loadingState: MutableState<Boolean>,
        errorState: MutableState<Boolean>,
        itemsState: MutableState<List<EntryEntity>>
    ) : this(
        0, viewModel, repository, loadingState, errorState, itemsState,
        null, null, null, null, null, null, null, null, null
    )

    constructor(
        source: Channel<EntryEntity>,
        state: ItemFlow,
        primaryState: MutableState<*>,
        secondaryState: MutableState<*>
    ) : this(
        1, null, null, null, null, null,
        source, state, primaryState, secondaryState, null, null, null, null, null
    )

    constructor(
        pointerScope: x0.x,
        gestureHandler: Function3<*, *, *, *>,
        firstCallback: Function1<*, *>,
        secondCallback: Function1<*, *>,
        thirdCallback: Function1<*, *>
    ) : this(
        2, null, null, null, null, null, null, null, null, null,
        pointerScope, gestureHandler, firstCallback, secondCallback, thirdCallback
    )

    suspend fun run(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                // These non-null assertions hold because kind 0 comes only from the constructor
                // that sets these fields.
                val repository = repository!!
                // The first query runs only for its effect; its result is not used.
                withContext(Dispatchers.IO) { repository.findPage(0, 0) }
                // Both flags are cleared before the second query returns, so until it finishes the
                // old items show with neither loading nor error set.
                loadingState!!.value = false
                errorState!!.value = false
                // The query runs on the IO dispatcher, and the state is assigned back on the
                // caller's context.
                itemsState!!.value = withContext(Dispatchers.IO) { repository.findPage(1, 0) }
            }
            1 -> {
                val source = source!!
                // The loop lasts until the channel is closed. Each emit runs in its own child
                // coroutine of scope, so emits can overlap and finish out of order.
                for (item in source) {
                    // Prefer the newest queued item over the one just received.
                    val expandedName = source.tryReceive().getOrNull() ?: item
                    scope.launch { state!!.emit(expandedName, primaryState, secondaryState) }
                }
            }
            else -> {
                val pointerScope = pointerScope!!
                val pressScope = w.P_2(pointerScope)
                g0.i_2.e(
                    pointerScope,
                    w.t0_2(scope, gestureHandler, firstCallback, secondCallback, thirdCallback, pressScope, null)
                )
            }
        }
    }
}
