/*
 * Packages a coroutine scope and two text states as a (String) -> Unit callback that launches a
 * task for the given text.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectionLauncher(val coroutineScope: CoroutineScope, val selectedText: MutableState<String>, val lookupResult: MutableState<String>, val mode: Int) : Function1<String, Unit> {
    override fun invoke(text: String) {
        // Mode 0 launches SuspendTaskLambda; any other mode launches DictionaryTaskLambda. Both
        // get the text and both states.
        when(mode){
            0->{
                coroutineScope.launch(block = SuspendTaskLambda(text,selectedText, lookupResult, null, 7))
            }
            else ->{
                coroutineScope.launch(block = DictionaryTaskLambda(text,selectedText, lookupResult, null))
            }
        }
    }
}
