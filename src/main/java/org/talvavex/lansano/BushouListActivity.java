/*
 * Shows a list page in a full-screen web view. onCreate inflates the layout, then initWebView
 * finds the web view and title bar, sets both titles, styles the web view, attaches a
 * BushouWebViewClient and loads the URL from AppConfig. Any exception during that setup is caught
 * and logged, so the activity still opens.
 */
package org.talvavex.lansano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;
import org.talvavex.lansano.b.AppConfig;

public class BushouListActivity extends Activity {

	private TitleBar titleBar;

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		try {
			webView = (WebView) findViewById(R.id.web_view);
			titleBar = (TitleBar) findViewById(R.id.title_bar);

			titleBar.setTitle(getResources().getString(R.string.bushou_list));

			webView.getSettings().setDefaultFontSize(18);
			// Zero is a fully transparent ARGB colour, so the layout background shows behind the
			// page.
			webView.setBackgroundColor(0); // Color.TRANSPARENT
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setWebViewClient(new BushouWebViewClient(this));
			webView.loadUrl(AppConfig.getInstance().getBushouListUrl());
			webView.getSettings().setJavaScriptEnabled(true);

			setTitle(getResources().getString(R.string.bushou_list));
		} catch (Exception e) {
			Log.e("Lansano", e.getMessage());
		}
	}

	/**
	 * Package-private so other classes in the package can raise a toast here; passing true to
	 * showToast picks Toast.LENGTH_SHORT.
	 */
	final void showToastMessage(String message) {
		showToast(message, true);
	}

	private void showToast(String message, boolean shortDuration) {
		Toast.makeText(this, message, shortDuration ? Toast.LENGTH_SHORT
				: Toast.LENGTH_LONG).show();
	}

	private void initData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bushou_list_activity);

		initWebView();
		initData();

	}

}
