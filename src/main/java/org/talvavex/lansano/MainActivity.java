/*
 * Main screen: a WebView that shows HTML generated by HtmlBuilder against the base URL from
 * AppConfig, and a search box whose searches come back through onSearch. Each search is analyzed.
 * A command result is passed to the AdDisplayer, and anything else clears the box and opens
 * DisplayActivity with the analysis. Two runnables are posted to run after onCreate returns. The
 * search type survives recreation through the saved state, Back finishes and ends the process, and
 * Menu opens MoreFunctionActivity.
 */
package org.talvavex.lansano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.a.a;

import org.talvavex.lansano.core.AdDisplayer;
import org.talvavex.lansano.core.Analysis;
import org.talvavex.lansano.core.AnalysisBuilder;
import org.talvavex.lansano.core.AnalysisTitle;
import org.talvavex.lansano.core.AppConfig;
import org.talvavex.lansano.core.HtmlBuilder;
import org.talvavex.lansano.core.Lookup;
import org.talvavex.lansano.core.ResourceHolder;

public class MainActivity extends Activity implements OnSearchListener {

    private WebView webView;
    private SearchTextButton searchButton;
    private TitleBar titleBar;
    private HtmlBuilder htmlBuilder;
    Lookup lookup;
    AdDisplayer adDisplayer;

    /**
     * Released in onDestroy when it has been set.
     */
    ResourceHolder resource = null;

    /**
     * called when page shall be loaded
     */
    final void loadPage()
    {
        // Built on the first call and reused for later page loads.
        if (htmlBuilder == null) {
            htmlBuilder = new HtmlBuilder(this);
        }
        String html = htmlBuilder.build();
        // The base URL lets relative references in the generated HTML resolve; no history URL is
        // given.
        this.webView.loadDataWithBaseURL(AppConfig.getInstance().getBaseUrl(), html, "text/html", "utf-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {

        // Any failure while wiring the views is logged, and onCreate carries on with whatever
        // fields were assigned.
        try {
            this.webView = (WebView)this.findViewById(R.id.html_view);
            this.searchButton = (SearchTextButton)this.findViewById(R.id.search_text);
            this.titleBar = (TitleBar)this.findViewById(R.id.main_title_bar);
            this.titleBar.setTitle(this.getResources().getString(R.string.app_name));
            this.titleBar.setVisibility(1, 0);
            this.titleBar.setOnButtonClickListener(new TitleButtonListener(this));
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultFontSize(18);
            // Color value 0 is fully transparent, so the layout behind the WebView shows through.
            webView.setBackgroundColor(0);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(new PageWebViewClient(this));
        } catch (Exception e) {
            Log.e("Lansano", e.getMessage());
        }
    }

    private void bindListeners() {
        this.searchButton.setOnSearchListener(this);
    }

    private void postInit() {
        // Posting defers the work until after onCreate returns; this runnable runs before the
        // StartupRunnable posted later in onCreate, since both go to the same main-thread queue.
        new Handler().post(new PostInitRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_activity);

        this.initViews();
        this.bindListeners();

        this.adDisplayer = new AdDisplayer(this);

        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes; 1 is used when the key is absent.
            int searchType = savedInstanceState.getInt("search_type", 1);
            this.searchButton.setSearchType(searchType);
        }
        this.postInit();

        new Handler().post(new StartupRunnable(this));
    }

    /**
     * analyzes the search text; commands are handled here, other searches open the result page
     * @param searchType search type
     * @param text search text
     */
    @Override
    public void onSearch(int searchType, String text) {
        AnalysisBuilder analysisBuilder = new AnalysisBuilder();
        Analysis analysis = analysisBuilder.analyze(searchType, text);
        AnalysisTitle analysisTitle = new AnalysisTitle(this, analysis);
        // The command path leaves the search text and type as typed; only a real search clears
        // them.
        if (analysisTitle.isCommand()) {
            adDisplayer.execute(analysisTitle.getCommand());
        } else {
            this.searchButton.setSearchValue("");
            this.searchButton.setDefaultSearchType();

            Intent intent = new Intent(this, DisplayActivity.class);
            // If a DisplayActivity is already in the task, it is brought to the front instead of a
            // new one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Passing the analysis as an extra requires Analysis to be Serializable or Parcelable.
            intent.putExtra("analysis_result", analysis);
            intent.putExtra("search_type", searchType);
            intent.putExtra("source", this.getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.resource != null) {
            this.resource.release();
        }
    }

    /**
     * catch MENU and BACK key press
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try {
            // The repeat-count check ignores auto-repeats from a held key. finish() followed by
            // System.exit(0) ends the whole process, not just this screen.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
                System.exit(0);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                Intent intent = new Intent(this, MoreFunctionActivity.class);
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // fall through to the default key handling
        }
        // Keys other than Back and Menu, and any exception above, fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onPause()
    {
        super.onPause();
        a.a(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        a.b(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key when the activity is recreated.
        outState.putInt("search_type", searchButton.getSearchType());
    }
}
