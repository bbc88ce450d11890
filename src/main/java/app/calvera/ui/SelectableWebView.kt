package app.calvera.ui

import android.content.Context
import android.webkit.WebView

/**
 * WebView that wraps every action-mode callback it is given and, when a mode starts, asks the page
 * for its current selection through the "Android" JavaScript bridge.
 */
class SelectableWebView(
    context: Context,
    @JvmField val onSelectionAction: (String) -> Unit,
    @JvmField val onActionModeAction: (String) -> Unit,
) : WebView(context, null, 0) {

    /**
     * Last text reported by the bridge. It stays empty until a page has answered the script at
     * least once.
     */
    @JvmField var selectedText: String = ""

    /**
     * Registered in init so the bridge exists before any page loads. WebView exposes an injected
     * object only to pages loaded after it is added, and the script calls it by the name
     * "Android".
     */
    init {
        // JavaScript interface to get selected text
        addJavascriptInterface(SelectionBridge(this@SelectableWebView), "Android")
    }

    override fun startActionMode(callback: android.view.ActionMode.Callback?): android.view.ActionMode? {
        // Get the selected text from WebView
        evaluateJavascript(
            "(function(){var selection = window.getSelection().toString();Android.setSelectedText(selection);return selection;})()"
        ) { value ->
            // The text will be set via SelectionBridge
        }
        // evaluateJavascript returns immediately, so the action mode starts before selectedText
        // holds the new selection.
        return super.startActionMode(SelectionActionModeCallback(this, callback, 0))
    }

    /**
     * Both overloads wrap the callback, so the selection is requested whichever overload the
     * platform calls.
     */
    override fun startActionMode(callback: android.view.ActionMode.Callback?, type: Int): android.view.ActionMode? {
        // Get the selected text from WebView
        evaluateJavascript(
            "(function(){var selection = window.getSelection().toString();Android.setSelectedText(selection);return selection;})()"
        ) { value ->
            // The text will be set via SelectionBridge
        }
        return super.startActionMode(SelectionActionModeCallback(this, callback, 0), type)
    }

    companion object
}
