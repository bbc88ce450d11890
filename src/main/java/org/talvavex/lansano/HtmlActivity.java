/*
 * Opens the page named by the intent's url extra in a full-screen WebView, with JavaScript on,
 * font size 18 and navigation handled by HtmlWebClient.
 */
package org.talvavex.lansano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class HtmlActivity extends Activity {
    WebView webView;
    TitleBar titleBar;

    private void initExtras() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(0x0);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultFontSize(18);
        webView.setWebViewClient(new HtmlWebClient(this));
        titleBar = (TitleBar) findViewById(R.id.html_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup or loading is caught and ignored, leaving whatever was shown
        // so far.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.web);

            initViews();
            initExtras();

            String url = getIntent().getStringExtra("url");
            webView.loadUrl(url);
        }
        catch (Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
