/*
 * Each call to this no-argument function object launches a new coroutine in the given scope that
 * runs SaveWithToastCoroutine. The query and the other values are fixed when the action is built.
 */
package app.calvera.ui

import androidx.compose.runtime.MutableState
import android.content.Context
import app.calvera.data.SearchQueryRunner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchSearchAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val queryRunner: SearchQueryRunner,
    private val query: String,
    private val resultState: MutableState<Any>,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        scope.launch(block = SaveWithToastCoroutine(context, queryRunner, query, resultState, mode))
    }
}
