/*
 * Coroutine body that subscribes a StoreStateCollector to the voice session controller's state
 * flow. It passes along the activity references, context, flow, seven Compose states and case id,
 * so that the collector receives every emission together with the states it may update.
 */
package app.calvera.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.activity.ActivityRef
import app.voice.VoiceSessionController
import kotlinx.coroutines.CoroutineScope

class StoreFlowCollectLambda(
    private val viewModel: VoiceSessionController?,
    private val stateA: ActivityRef?,
    private val stateB: ActivityRef?,
    private val context: Context,
    private val stateFlow: R.t0_2,
    private val stateH: MutableState<*>,
    private val stateI: MutableState<*>,
    private val stateJ: MutableState<*>,
    private val stateK: MutableState<*>,
    private val stateL: MutableState<*>,
    private val stateM: MutableState<*>,
    private val stateN: MutableState<*>,
    private val caseId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With a null controller nothing is collected and the coroutine ends at once; otherwise
        // collect suspends until the flow completes or the launching scope is cancelled, so this
        // body lasts as long as that scope.
        viewModel?.stateFlow?.collect(
            StoreStateCollector(
                stateA,
                stateB,
                context,
                stateFlow,
                stateH,
                stateI,
                stateJ,
                stateK,
                stateL,
                stateM,
                stateN,
                caseId,
            ),
        )
    }

}
