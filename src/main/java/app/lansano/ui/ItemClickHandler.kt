/*
 * Turns a keyword callback into a suggestion click handler that passes on only the clicked item's
 * keyword.
 */
package app.lansano.ui

import app.calvera.model.LansanoSuggestItem

class ItemClickHandler(
    private val dictClickState: Int,
    private val dictBarState: (String) -> Unit
) : (LansanoSuggestItem) -> Unit {
    override fun invoke(item: LansanoSuggestItem) {
        dictBarState(item.keyword)
    }
}
