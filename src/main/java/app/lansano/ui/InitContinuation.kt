/*
 * Holds the saved locals of a suspended ChatMessageViews.loadSuggestions call and, when resumed,
 * stores the outcome in result and calls loadSuggestions again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lansano.ui

import app.ui.ChatMessageViews
import app.calvera.model.AppInfo
import app.calvera.model.SearchRequestTerm
import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [ChatMessageViews.loadSuggestions]. */
class InitContinuation(
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    public var scope: AppInfo? = null
    public var context: Context? = null
    public var viewModel: VoicePlaybackAction? = null
    public var settings: SearchRequestTerm? = null
    public var items: ArrayList<Any?>? = null
    public var step: Int = 0

    public var result: Any? = null
    public var labelBits: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the top bit of labelBits without touching its lower bits; the fields above are the
        // only state passed back, as every other argument is null.
        labelBits = labelBits or Int.MIN_VALUE
        return ChatMessageViews.loadSuggestions(null, null, null, null, null, this)
    }
}
