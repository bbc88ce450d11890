/*
 * Handles a back action for a WebView held in a state holder. All three caseIndex branches share
 * one body. When a WebView is present and canGoBack is true, it goes back in the page history;
 * otherwise backHandler.refresh() runs. Every path returns N3.G_2.a.
 */
package app.iap;

import android.webkit.WebView;

import app.lansano.ui.ActivityBridge;

public final class WebBackLambda implements Y3.a_2 {
    public final int caseIndex;
    public final ActivityBridge backHandler;
    public final R.j0_2 webViewState;

    public WebBackLambda(ActivityBridge activityBridge, R.j0_2 mutableState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.backHandler = activityBridge;
        this.webViewState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                WebView webView = (WebView) this.webViewState.getValue();
                // canGoBack is false at the first history entry, so a back action from the first
                // page falls through to refresh.
                if (webView != null && webView.canGoBack()) {
                    // The state is read again and null-checked before goBack, so a holder cleared
                    // between the two reads skips the call.
                    WebView webView2 = (WebView) this.webViewState.getValue();
                    if (webView2 != null) {
                        webView2.goBack();
                    }
                } else {
                    // backHandler is stored unchecked by the constructor and may be null; then
                    // neither navigation nor refresh happens.
                    ActivityBridge activityBridge = this.backHandler;
                    if (activityBridge != null) {
                        activityBridge.refresh();
                    }
                }
                return N3.G_2.a;
            case 1:
                WebView webView3 = (WebView) this.webViewState.getValue();
                if (webView3 != null && webView3.canGoBack()) {
                    WebView webView4 = (WebView) this.webViewState.getValue();
                    if (webView4 != null) {
                        webView4.goBack();
                    }
                } else {
                    ActivityBridge activityBridge2 = this.backHandler;
                    if (activityBridge2 != null) {
                        activityBridge2.refresh();
                    }
                }
                return N3.G_2.a;
            default:
                WebView webView5 = (WebView) this.webViewState.getValue();
                if (webView5 != null && webView5.canGoBack()) {
                    WebView webView6 = (WebView) this.webViewState.getValue();
                    if (webView6 != null) {
                        webView6.goBack();
                    }
                } else {
                    ActivityBridge activityBridge3 = this.backHandler;
                    if (activityBridge3 != null) {
                        activityBridge3.refresh();
                    }
                }
                return N3.G_2.a;
        }
    }
}
