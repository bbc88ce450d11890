/*
 * A WebView that runs a script reading the page selection whenever an action mode starts. The
 * script passes the selection to the bridge registered as Android, which stores it in
 * selectedText, and the action mode callback is wrapped in a SelectionActionModeCallback.
 */
package app.lansano.ui

import android.content.Context
import android.view.ActionMode
import android.webkit.WebView
import app.calvera.ui.SelectionActionHandler
import app.calvera.ui.SelectionActionModeCallback

class SelectableWebView(
    context: Context,
    onMenuStart: SelectionActionHandler,
    onTextSelected: (String) -> Unit,
) : WebView(context, null, 0) {
    @JvmField val onMenuStart: (String) -> Unit = onMenuStart
    @JvmField val onTextSelected: (String) -> Unit = onTextSelected
    @JvmField var selectedText: String = ""

    init {
        addJavascriptInterface(SelectionBridge(this), "Android")
    }

    companion object {}

    override fun startActionMode(callback: ActionMode.Callback?): ActionMode? {
        evaluateJavascript(
            "(function(){var selection = window.getSelection().toString();Android.setSelectedText(selection);return selection;})()",
            StringResultCallback(this, 0),
        )
        // evaluateJavascript returns before the script finishes, so selectedText may still hold
        // the previous selection when the wrapped callback first runs.
        return super.startActionMode(SelectionActionModeCallback(this, callback, 1))
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        evaluateJavascript(
            "(function(){var selection = window.getSelection().toString();Android.setSelectedText(selection);return selection;})()",
            StringResultCallback(this, 0),
        )
        return super.startActionMode(SelectionActionModeCallback(this, callback, 1), type)
    }
}
