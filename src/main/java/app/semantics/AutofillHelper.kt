/*
 * Relays semantics changes of a node to each registered autofill controller. For each controller
 * it compares the node's editable text in the previous and current config. It reports text
 * appearing or vanishing as a visibility change, and a changed value of text-typed content to the
 * platform AutofillManager. It then adds the node's id to, or removes it from, that controller's
 * focused set when focus flips.
 */
package app.semantics

import android.view.autofill.AutofillManager
import android.view.autofill.AutofillValue
import app.autofill.AutofillController
import app.autofill.AutofillRole
import app.collection.AutofillCallbacks
import app.collection.AutofillPendingList
import app.node.AutofillOwner
import app.text.EditableTextValue

class AutofillHelper(
    private val owner: AutofillOwner,
    private val source: AutofillSource,
    val pendingActions: AutofillPendingList
) {
    val callbacks: AutofillCallbacks = AutofillCallbacks(2)

    fun createSession(): AutofillSession {
        val node = SemanticsScope()
        return AutofillSession(source, false, owner, node)
    }

    /**
     * Reports text and focus changes of [node] to every registered autofill controller.
     */
    fun notifyAutofillChanges(
        node: AutofillOwner,
        previousConfig: SemanticsScope?
    ) {
        // The loop runs to size rather than over the whole array, so only the first size slots of
        // items are read.
        val entries = callbacks.items
        val length = callbacks.size

        for (i in 0 until length) {
            val entry = entries[i] as AutofillController
            val focusedIds = entry.focusedIds
            val view = entry.view
            val platformAutofill = entry.platformAutofill

            val currentNode = node.currentSemantics()
            val autofillId = node.semanticsId

            val oldText = previousConfig?.let { old ->
                (old.properties.get(AutofillKeys.editableText) as EditableTextValue?)?.text
            }
            val newText = currentNode?.let { new ->
                (new.properties.get(AutofillKeys.editableText) as EditableTextValue?)?.text
            }

            // This is an identity comparison, so a new text object with equal content still counts
            // as a change and is re-sent.
            if (newText !== oldText) {
                // A null old text, from either no previous config or no editable text, is reported
                // as the view becoming visible.
                if (oldText == null) {
                    platformAutofill.notifyViewVisibility(view, autofillId, true)
                } else if (newText == null) {
                    platformAutofill.notifyViewVisibility(view, autofillId, false)
                } else {
                    // currentNode cannot be null here, because newText was non-null.
                    if (SemanticsLookup.getOrNull(currentNode!!, AutofillKeys.contentDataType) == AutofillRole.text) {
                        val value = AutofillValue.forText(newText.toString())
                        (platformAutofill.manager as AutofillManager).notifyValueChanged(view, autofillId, value)
                    }
                }
            }

            val oldFocused = previousConfig?.run {
                properties.contains(AutofillKeys.focused)
            } == true

            val newFocused = currentNode?.run {
                properties.contains(AutofillKeys.focused)
            } == true

            if (oldFocused != newFocused) {
                if (newFocused) {
                    focusedIds.add(autofillId)
                } else {
                    focusedIds.remove(autofillId)
                }
            }
        }
    }
}
