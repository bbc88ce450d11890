package app.calvera.ui

import android.content.Context
import android.graphics.Rect
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView

/**
 * WebView that wraps every action-mode callback it is given and, when a mode starts, asks the page
 * for its current selection through the "Android" JavaScript bridge.
 */
class SelectableWebView(
    context: Context,
    private val onSelectionAction: (String) -> Unit,
    private val onActionModeAction: (String) -> Unit,
) : WebView(context, null, 0) {

    /**
     * Last text reported by the bridge. It stays empty until a page has answered the script at
     * least once.
     */
    private var selectedText: String = ""

    /**
     * Registered in init so the bridge exists before any page loads. WebView exposes an injected
     * object only to pages loaded after it is added, and the script calls it by the name
     * "Android".
     */
    init {
        // JavaScript interface to get selected text
        addJavascriptInterface(this@SelectableWebView.SelectionBridge(this@SelectableWebView), "Android")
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
        return super.startActionMode(SelectionActionModeCallback(this, callback))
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
        return super.startActionMode(SelectionActionModeCallback(this, callback), type)
    }

    /**
     * Forwards each call to the original callback. With no original, create and prepare return
     * false, and a false from onCreateActionMode cancels the mode.
     */
    private class SelectionActionModeCallback(
        private val webView: SelectableWebView,
        private val originalCallback: android.view.ActionMode.Callback?
    ) : android.view.ActionMode.Callback2() {

        override fun onCreateActionMode(mode: android.view.ActionMode?, menu: Menu?): Boolean {
            // Get original menu items
            return originalCallback?.onCreateActionMode(mode, menu) ?: false
        }

        override fun onPrepareActionMode(mode: android.view.ActionMode?, menu: Menu?): Boolean {
            return originalCallback?.onPrepareActionMode(mode, menu) ?: false
        }

        override fun onActionItemClicked(mode: android.view.ActionMode?, item: MenuItem?): Boolean {
            // A null item is reported as unhandled and never reaches the original callback.
            val menuItem = item ?: return false

            // Delegate to the original callback
            return originalCallback?.onActionItemClicked(mode, menuItem) ?: false
        }

        override fun onDestroyActionMode(mode: android.view.ActionMode?) {
            originalCallback?.onDestroyActionMode(mode)
        }

        override fun onGetContentRect(mode: android.view.ActionMode?, view: View?, rect: Rect) {
            super.onGetContentRect(mode, view, rect)
        }
    }

    // Bridge to get selected text from WebView JavaScript
    inner class SelectionBridge(private val webView: SelectableWebView) {
        /**
         * Without this annotation the page cannot call the method. WebView invokes it on its own
         * background thread, not the UI thread.
         */
        @android.webkit.JavascriptInterface
        fun setSelectedText(text: String) {
            // This is called from JavaScript when an action mode starts
            webView.selectedText = text
        }
    }

    companion object
}
