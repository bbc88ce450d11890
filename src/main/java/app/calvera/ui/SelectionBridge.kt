package app.calvera.ui

import android.webkit.JavascriptInterface

/** JavaScript interface that stores the text selected in the page on the web view. */
class SelectionBridge(val webView: SelectableWebView) {
    /**
     * Page JavaScript calls this on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun setSelectedText(text: String) {
        webView.selectedText = text
    }
}
