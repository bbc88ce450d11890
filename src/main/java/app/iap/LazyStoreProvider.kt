/*
 * Bundles two unrelated click actions into one function object. The constructor that is called
 * sets kind and fills the shared untyped fields. invoke then branches on kind and casts those
 * fields back to the types that constructor stored. Kind 0 starts a RetryLambda on the fragment's
 * view lifecycle scope, and kind 1 starts a SpeechTask.
 */
package app.iap

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.speech.SpeechEngine
import com.zalleren.android.R
import kotlinx.coroutines.launch

/**
 * One callback type for two uses, chosen by the constructor. Kind 0 is the purchase click on
 * CalveraPurchaseFragment, and kind 1 launches speech.
 */
class LazyStoreProvider : () -> Unit {

    /**
     * Fixed by the constructor, so each instance always takes the same branch in invoke.
     */
    val kind: Int
    private val owner: Any
    private val firstState: MutableState<*>
    private val secondState: MutableState<*>
    private val extra: Any

    constructor(
        fragment: CalveraPurchaseFragment,
        pendingsaveQuery: MutableState<*>,
        updateSearchHistory: MutableState<*>,
        retryCount: MutableState<*>
    ) {
        kind = 0
        owner = fragment
        firstState = pendingsaveQuery
        secondState = updateSearchHistory
        extra = retryCount
    }

    constructor(
        viewModel: LifecycleCoroutineScope,
        state: SpeechEngine,
        isSpeaking: MutableState<*>,
        speechError: MutableState<*>
    ) {
        kind = 1
        owner = viewModel
        extra = state
        firstState = isSpeaking
        secondState = speechError
    }

    override fun invoke() {
        if (kind != 0) {
            // These casts hold only because the kind-1 constructor stored exactly these types.
            val scope = owner as LifecycleCoroutineScope
            val engine = extra as SpeechEngine
            scope.launch(block = SpeechTask(engine, firstState, secondState, null, 7))
        } else {
            val fragment = owner as CalveraPurchaseFragment
            val pending = extra as MutableState<*>
            // The click goes ahead only when both states are false. If either is true, the click
            // does nothing. A non-Boolean value makes the cast throw.
            if (!(firstState.value as Boolean) && !(secondState.value as Boolean)) {
                val pendingValue = pending.value as Boolean
                val iapManager = fragment.currentIapManager()
                val error = fragment.currentIapManager()?.selectedProductId()

                // Both the manager and a selected product id are needed. If either is null, only
                // the error toast shows.
                if (iapManager != null && error != null) {
                    // The sheet flag is set before RetryLambda is launched, so it is already true
                    // when the coroutine starts.
                    fragment.showSheet.value = true
                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        block = RetryLambda(fragment, pendingValue, iapManager, error, null)
                    )
                } else {
                    fragment.showToast(arrayOf<Any>(), R.string.tts_err_im_eng, 0)
                }
            }
        }
    }
}
