/*
 * Click handler that asks the navigator to open the word named by the selected entry.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.calvera.model.EntryEntity
import app.lansano.ui.HomeNavigator2

class LansanoItemClickAction(
    private val callback: HomeNavigator2?,
    private val valueState: MutableState<EntryEntity?>, private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // A null callback does nothing. Otherwise valueState must hold an entry, or the !! throws.
        callback?.let { cb -> cb.openWord(valueState.value!!.name) }
    }
}
