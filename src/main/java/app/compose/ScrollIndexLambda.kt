/*
 * Answers two scroll requests against the items provider of a SearchCoroutine: kind 0 maps an item
 * to its index, and any other kind scrolls to an index.
 */
package app.compose

import kotlinx.coroutines.launch

class ScrollIndexLambda(val state: SearchCoroutine, val kind: Int) : (Any?) -> Any {
    override fun invoke(argument: Any?): Any =
        when (kind) {
            0 -> {
                // Linear search for the first equal item: for items [a, b, a] and argument a it
                // returns 0, and it returns -1 when nothing matches.
                val itemProvider = state.itemsProvider.invoke()
                val count = itemProvider.count()
                var found = -1
                for (i in 0 until count) {
                    if (itemProvider.itemAt(i) == argument) {
                        found = i
                        break
                    }
                }
                found
            }
            else -> {
                val index = (argument as Number).toInt()
                val itemProvider = state.itemsProvider.invoke()
                // An index outside [0, count) throws IllegalArgumentException before any coroutine
                // starts; a valid index launches the scroll and returns true at once.
                require(index >= 0 && index < itemProvider.count()) {
                    "Can't scroll to index $index, it is out of bounds [0, ${itemProvider.count()})"
                }
                state.scope().launch(block = ScrollToIndexCoroutine(state, index))
                true
            }
        }
}
