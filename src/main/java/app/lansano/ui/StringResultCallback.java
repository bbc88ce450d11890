package app.lansano.ui;

import android.webkit.ValueCallback;

/**
 * Variant 0 stores a script result into the view's selected text. Any other variant clears it.
 */
public final class StringResultCallback implements ValueCallback {
    public final int variant;
    public final SelectableWebView webView;

    public StringResultCallback(SelectableWebView webView, int variant) {
        this.variant = variant;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Casts without a check, so a non-String value throws ClassCastException.
        String result = (String) value;
        switch (variant) {
            case 0:
                // Keep the first result, stripped of the quotes the script result carries
                if (webView.selectedText.length() == 0) {
                    // A null result becomes an empty string, so selectedText never gets set to
                    // null here.
                    webView.selectedText = result != null ? f4.v_2.I0(result, "\"", "") : "";
                }
                return;
            default:
                webView.selectedText = "";
                return;
        }
    }
}
