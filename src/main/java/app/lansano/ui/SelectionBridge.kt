/*
 * Lets page script store its text selection on the owning view.
 */
package app.lansano.ui

class SelectionBridge(
    val webView: SelectableWebView,
) {
    @android.webkit.JavascriptInterface
    fun setSelectedText(text: String) {
        webView.selectedText = text
    }
}
