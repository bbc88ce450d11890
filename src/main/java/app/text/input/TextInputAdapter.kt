/*
 * Connects a text field to a platform input session. startInput and stopInput launch a
 * SessionStartTask on the node's coroutine scope, with or without a request, and keep the
 * resulting Job; cancelInput cancels it and clears a lazily made shared flow's replay cache.
 * updateState pushes each new field value to the session's connections and informs the input
 * method manager, while updateTextLayoutResult stores layout data in the cursor anchor controller,
 * which updateState clears again. While session is null, every update does nothing.
 */
package app.text.input

import android.graphics.Rect
import android.view.inputmethod.ExtractedText
import app.settings.SettingsRowKt
import app.tasks.SessionStartTask
import app.text.core.SelectionRange
import app.text.core.TextLayout
import app.text.extract.ExtractedTexts
import app.text.field.FieldOptions
import app.text.field.FieldValue
import app.text.field.OffsetMap
import app.text.geometry.Bounds
import app.text.request.ImeActionHandler
import app.text.request.InputMethodRequest
import app.calvera.task.SessionRequest
import app.ui.FeatureFlagsHolder
import app.voice.NodeScopeLambda
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class TextInputAdapter : BasePlatformTextInput() {

    /**
     * Job of the most recent launch; launchSession replaces it, and cancelInput or a detached node
     * leaves it null.
     */
    @JvmField
    var job: Job? = null

    @JvmField
    var session: TextInputSession? = null

    @JvmField
    var flow: MutableSharedFlow<Any?>? = null

    override fun notifyFocusedRect(rect: Bounds) {
        val inputSession = this.session
        if (inputSession != null) {
            inputSession.focusedRect = Rect(
                SettingsRowKt.roundToInt(rect.left),
                SettingsRowKt.roundToInt(rect.top),
                SettingsRowKt.roundToInt(rect.right),
                SettingsRowKt.roundToInt(rect.bottom)
            )
            // Without open connections the view asks for the rectangle itself.
            if (inputSession.connections.isEmpty()) {
                val focusedRect = inputSession.focusedRect
                if (focusedRect != null) {
                    // Passing a copy keeps the stored rectangle apart from whatever the view does
                    // with the one it receives.
                    inputSession.view.requestRectangleOnScreen(Rect(focusedRect))
                }
            }
        }
    }

    override fun startInput(
        value: FieldValue,
        options: FieldOptions,
        handler: ImeActionHandler,
        onEditCommand: Function1<Any?, Unit>
    ) {
        // Packs the arguments into a SessionRequest; stopInput sends null through the same launch
        // path.
        launchSession(SessionRequest(value, this, options, handler, onEditCommand))
    }

    override fun stopInput() {
        launchSession(null)
    }

    override fun updateTextLayoutResult(
        value: FieldValue,
        offsetMap: OffsetMap,
        layout: TextLayout,
        request: InputMethodRequest,
        innerBounds: Bounds,
        decorationBounds: Bounds
    ) {
        val inputSession = this.session
        if (inputSession != null) {
            val controller = inputSession.cursorAnchorController
            // All five fields change together under controller.lock, the same lock updateState
            // takes to clear them, so a reader holding it sees a consistent set.
            synchronized(controller.lock) {
                controller.fieldValue = value
                controller.offsetMap = offsetMap
                controller.layout = layout
                controller.innerBounds = innerBounds
                controller.decorationBounds = decorationBounds
                // update runs only with a monitor or a pending immediate request; otherwise the
                // data waits for one.
                if (controller.hasMonitor || controller.hasImmediateRequest) {
                    controller.update()
                }
            }
            return
        }
    }

    override fun cancelInput() {
        val job = this.job
        if (job != null) {
            job.cancel()
        }
        this.job = null
        // sessionFlow creates the flow when the feature flag is on and none exists yet; resetting
        // drops the replayed value so later collectors do not receive it.
        val flow = sessionFlow()
        if (flow != null) {
            flow.resetReplayCache()
        }
    }

    override fun updateState(oldValue: FieldValue?, newValue: FieldValue) {
        val inputSession = this.session
        if (inputSession != null) {
            // Computed before state is replaced below, because it compares against the old session
            // state: 1 when the selection or the composition differs, else 0.
            val sameSelection = SelectionRange.equal(inputSession.state.selection, newValue.selection)
            val selectionChanged =
                if (sameSelection && inputSession.state.composition == newValue.composition) 0 else 1
            inputSession.state = newValue
            val size = inputSession.connections.size
            for (i in 0 until size) {
                // Entries whose get returns null are skipped; every live connection gets the new
                // value, active or not.
                val connection = inputSession.connections[i].get()
                if (connection != null) {
                    connection.value = newValue
                }
            }
            val controller = inputSession.cursorAnchorController
            synchronized(controller.lock) {
                // The cached layout data described the previous value, so it is dropped until the
                // next updateTextLayoutResult.
                controller.fieldValue = null
                controller.offsetMap = null
                controller.layout = null
                controller.innerBounds = null
                controller.decorationBounds = null
            }
            // With an equal old value, the selection is reported only when selection or
            // composition differs. With no composition both composition ends are -1, so selection
            // 3..5 gives updateSelection(view, 3, 5, -1, -1).
            if (oldValue == newValue) {
                if (selectionChanged != 0) {
                    val imeManager = inputSession.imeManager
                    val start = SelectionRange.start(newValue.selection)
                    val end = SelectionRange.end(newValue.selection)
                    val composition = inputSession.state.composition
                    val compositionStart = if (composition != null) SelectionRange.start(composition.packed) else -1
                    val compositionForEnd = inputSession.state.composition
                    val compositionEnd = if (compositionForEnd != null) SelectionRange.end(compositionForEnd.packed) else -1
                    imeManager.manager().updateSelection(imeManager.view, start, end, compositionStart, compositionEnd)
                    return
                }
            } else {
                // A new text, or a composition change under the same selection, needs a fresh input connection.
                if (oldValue != null && (oldValue.annotatedText.text != newValue.annotatedText.text
                            || SelectionRange.equal(oldValue.selection, newValue.selection)
                            && oldValue.composition != newValue.composition)
                ) {
                    // Since && binds tighter than ||, this restart runs for changed text, or for a
                    // composition change with an unchanged selection. It returns without the
                    // per-connection updates, and a null oldValue skips it.
                    val imeManager = inputSession.imeManager
                    imeManager.manager().restartInput(imeManager.view)
                    return
                }
                val connectionCount = inputSession.connections.size
                for (i in 0 until connectionCount) {
                    val connection = inputSession.connections[i].get()
                    if (connection != null) {
                        val state = inputSession.state
                        val imeManager = inputSession.imeManager
                        // Inactive connections get nothing here; active ones get the state,
                        // extracted text under their own token when they monitor it, and the
                        // selection.
                        if (connection.isActive) {
                            connection.value = state
                            if (connection.extractedTextMonitor) {
                                val token = connection.extractedTextToken
                                val text: ExtractedText = ExtractedTexts.toExtractedText(state)
                                imeManager.manager().updateExtractedText(imeManager.view, token, text)
                            }
                            val composition = state.composition
                            val selection = state.selection
                            val compositionStart = if (composition != null) SelectionRange.start(composition.packed) else -1
                            val compositionForEnd = state.composition
                            val compositionEnd = if (compositionForEnd != null) SelectionRange.end(compositionForEnd.packed) else -1
                            val start = SelectionRange.start(selection)
                            val end = SelectionRange.end(selection)
                            imeManager.manager().updateSelection(imeManager.view, start, end, compositionStart, compositionEnd)
                        }
                    }
                }
            }
        }
    }

    fun sessionFlow(): MutableSharedFlow<Any?>? {
        val current = this.flow
        if (current != null) {
            return current
        }
        // With the feature flag off and no flow yet, callers get null and cancelInput has nothing
        // to reset.
        if (!FeatureFlagsHolder.enabled) {
            return null
        }
        // Replay 1 keeps the latest value for new collectors; when a slow subscriber leaves the
        // single slot full, DROP_LATEST discards the newly emitted value.
        return MutableSharedFlow<Any?>(replay = 1, onBufferOverflow = BufferOverflow.DROP_LATEST)
            .also { this.flow = it }
    }

    fun launchSession(request: SessionRequest?) {
        // Without a node nothing launches and job keeps its old value.
        val node = this.node ?: return
        val task = SessionStartTask(request, this, node, null, 4)
        job = if (node.isAttached) {
            // UNDISPATCHED runs the block on the calling thread until its first suspension.
            node.coroutineScope.launch(
                start = CoroutineStart.UNDISPATCHED,
                block = NodeScopeLambda(node, task, null, 14)
            )
        } else {
            null
        }
    }
}
