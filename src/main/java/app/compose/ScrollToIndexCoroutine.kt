/*
 * Suspending body that ScrollIndexLambda launches after its bounds check; it scrolls the state's
 * layout to that index.
 */
package app.compose

import kotlinx.coroutines.CoroutineScope

class ScrollToIndexCoroutine(
    val state: SearchCoroutine,
    val index: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val layout: LayoutMetrics = state.layout
        layout.scrollToItem(index)
    }
}
