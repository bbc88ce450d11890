package app.calvera.ui

import android.webkit.ValueCallback

/**
 * Result of a selection script on the Calvera page: kind 0 keeps the first result, unquoted, as the
 * view's selected text; any other kind (the script that clears the selection) empties it.
 */
class TextValueCallback(val webView: SelectableWebView, val kind: Int) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        webView.selectedText = if (kind != 0) "" else if (webView.selectedText.isEmpty()) value.orEmpty().replace("\"", "") else webView.selectedText
    }
}
