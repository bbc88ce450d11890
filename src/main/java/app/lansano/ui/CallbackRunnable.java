/*
 * Carries a captured string to one of two callbacks on a SelectableWebView when run. Variant 0
 * calls onMenuStart, and any other value calls onTextSelected.
 */
package app.lansano.ui;

public final class CallbackRunnable implements Runnable {
    public final int variant;
    public final SelectableWebView webView;
    public final String text;

    public CallbackRunnable(SelectableWebView webView, String text, int variant) {
        this.variant = variant;
        this.webView = webView;
        // Stored as given and passed on unchanged; nothing here checks it for null.
        this.text = text;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:
                {
                    String selectedText = this.text;
                    webView.onMenuStart.invoke(selectedText);
                    return;
                }
            // Reached by every variant other than 0.
            default:
                {
                    String selectedText = this.text;
                    webView.onTextSelected.invoke(selectedText);
                    return;
                }
        }
    }
}
