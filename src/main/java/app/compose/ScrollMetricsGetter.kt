/*
 * Reads one layout metric chosen by kind: 0 gives content minus viewport size as a Float (1200 -
 * 800 gives 400f), 1 gives the scroll offset, and the others give the maximum offset.
 */
package app.compose

class ScrollMetricsGetter(val state: SearchCoroutine, val kind: Int) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            0 -> (state.layout.contentSize() - state.layout.viewportSize()).toFloat()
            1 -> state.layout.scrollOffset()
            else -> state.layout.maxScrollOffset()
        }
}
