/*
 * Copies a WebView's current title into a state holder when run executes. All three caseIndex
 * branches have the same body, so every index behaves alike.
 */
package app.iap;

import android.webkit.WebView;

public final class TitleUpdateRunnable implements Runnable {
    public final int caseIndex;
    public final WebView webView;
    public final R.j0_2 titleState;

    public TitleUpdateRunnable(WebView webView, R.j0_2 mutableState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.webView = webView;
        this.titleState = mutableState;
    }

    @Override
    public final void run() {
        // getTitle is a WebView method, so run belongs on the thread that owns the WebView.
        switch (this.caseIndex) {
            case 0:
                String title = this.webView.getTitle();
                // A null title, or one for which f4.o_2.Y0 returns true, leaves titleState at its
                // previous value.
                if (title != null && !f4.o_2.Y0(title)) {
                    this.titleState.setValue(title);
                    break;
                }
                break;
            case 1:
                String title2 = this.webView.getTitle();
                if (title2 != null && !f4.o_2.Y0(title2)) {
                    this.titleState.setValue(title2);
                    break;
                }
                break;
            default:
                String title3 = this.webView.getTitle();
                if (title3 != null && !f4.o_2.Y0(title3)) {
                    this.titleState.setValue(title3);
                    break;
                }
                break;
        }
    }
}
