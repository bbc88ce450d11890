/*
 * Receives a string result and updates the selectedText field of a SelectableWebView. Variant 0
 * stores the first result while the field is empty. Any other value clears the field, which lets
 * the next variant-0 result be stored.
 */
package app.lansano.ui;

import android.webkit.ValueCallback;

public final class StringResultCallback implements ValueCallback<String> {
    public final int variant;
    public final SelectableWebView webView;

    public StringResultCallback(SelectableWebView webView, int variant) {
        this.variant = variant;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(String value) {
        String result = value;
        switch (variant) {
            case 0:
                // Keep the first result, stripped of the quotes the script result carries
                if (webView.selectedText.length() == 0) {
                    // Every double quote is removed, not only those at the ends: "\"a\"b\""
                    // becomes ab. A null result stores "".
                    webView.selectedText = result != null ? result.replace("\"", "") : "";
                }
                return;
            default:
                webView.selectedText = "";
                return;
        }
    }
}
