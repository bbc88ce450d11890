/*
 * Drives the dictionary's main screen, switching between a search-result list and a WebView that
 * shows one entry as HTML. Lookups go through a lazily opened Dictionary: analysis searches run
 * asynchronously, with a progress dialog shown and a callback object receiving each page.
 * Single-entry lookups (by word, keyword, character or at random) render straight into the
 * WebView. The viewState, currentEntity, results and history fields decide what the back key and
 * back handling do. Launch intents, restored instance state and re-delivered intents all end in
 * handleIntent or showResults/showEntity, and the dictionary and stores are released in onStop and
 * onDestroy.
 */
package org.talvavex.lansano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.talvavex.lansano.core.AdDisplayer;
import org.talvavex.lansano.core.Analysis;
import org.talvavex.lansano.core.AnalysisBuilder;
import org.talvavex.lansano.core.AnalysisTitle;
import org.talvavex.lansano.core.AppConfig;
import org.talvavex.lansano.core.CiyuEntity;
import org.talvavex.lansano.core.DataLoader;
import org.talvavex.lansano.core.Dictionary;
import org.talvavex.lansano.core.DictionaryDatabase;
import org.talvavex.lansano.core.EntityListener;
import org.talvavex.lansano.core.Lookup;
import org.talvavex.lansano.core.Releasable;
import org.talvavex.lansano.core.SearchCallback;
import org.talvavex.lansano.core.SearchResults;
import org.talvavex.lansano.core.StyleBuilder;
import org.talvavex.lansano.core.StyleFactory;

public class DisplayActivity extends Activity implements EntityListener {
    private static final String LOG_TAG = "Lansano";

    private static final String ANALYSIS_RESULT = "analysis_result";
    private static final String LIST = "list";
    private static final int VIEW_STATE_SEARCH = 1;
    private static final int VIEW_STATE_DETAIL = 2;

    /**
     * Either VIEW_STATE_SEARCH (list panel visible) or VIEW_STATE_DETAIL (web panel visible); set
     * only by showList and showWebView, and read by onKeyDown.
     */
    private int viewState = VIEW_STATE_SEARCH;
    CiyuEntity currentEntity = null;
    EntityAdapter adapter;
    SearchTextButton searchButton;
    ListView listView;
    SideBar sideBar;
    TextView overlayText;
    private View footerView;
    TitleBar titleBar;
    private Button moreButton;
    WebView webView;
    private TextView emptyView;
    private ViewGroup searchPanel;
    private ViewGroup webPanel;
    private String pageTitle = "";
    private String webTitle = "";
    private String searchKeyword = "";
    private String webKeyword = "";

    private Dictionary dictionary;
    ProgressDialog progressDialog;
    Lookup settingsReader;
    private String styleSheet = "";
    DictionaryDatabase historyStore;
    DictionaryDatabase favoriteStore;
    AdDisplayer toaster;

    Releasable resource;

    private int pageSize = 100;
    private Analysis lastAnalysis;
    private SearchResults resultHolder;

    GestureDetector gestureDetector;
    GestureListener gestureListener;
    Analysis pendingAnalysis;
    private SearchCallback firstCallback;
    private SearchCallback secondCallback;

    private WindowManager windowManager;
    Handler handler = new Handler();
    boolean reopenPending = false;

    
    /**
     * Timestamp taken when an analysis search starts; loadNextPage sends this same value with
     * every later page request.
     */
    long requestTime;
    /**
     * Keys of opened entries, read by handleBack to step back one entry; handleIntent clears it.
     */
    List history;
    /**
     * Raw result list as delivered; its size drives the paging maths in updateFooter and
     * loadNextPage, and it is what onSaveInstanceState stores.
     */
    List entityList;
    /**
     * Sorted results taken from resultHolder; handleBack, onKeyDown and findMatching test it to
     * know whether a list exists to return to.
     */
    List results;
    
    DisplayListener listener;

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = 
        new PreferenceChangeHandler(this);

    /**
     * Sends an analytics event with the launch source. A null or blank source is sent as
     * SOURCE_IS_NULL, and a longer one is cut to 50 characters, so an 80-character source reports
     * only its first 50.
     */
    private void reportExternalSource(String sourceRaw) {
        String keyName = "source";
        String valueString;
        if(sourceRaw == null || sourceRaw.trim().length() == 0) {
            valueString = "SOURCE_IS_NULL";
        }
        else {
            valueString = sourceRaw;
            if(valueString.length() > 50) {
                valueString = valueString.substring(0, 50);
            }
        }
        Map map = new HashMap();
        map.put(keyName, valueString);
        MobclickAgent.onEvent(this, "open_from_external", map);
    }

    private void loadEntry(int searchType, String str) {
        try {
            // Asking again for the word already on screen opens a random entry instead of
            // searching.
            if(currentEntity != null && currentEntity.getWord().equals(str)) {
                openRandomEntry();
            }
            else {
                AnalysisTitle title;
                Analysis analysis = new AnalysisBuilder().build(
                        searchType, str);
                title = new AnalysisTitle(this, analysis);
                // A valid title means the analysis is only shown as a toast; only an invalid title
                // leads to an actual search.
                if(title.isValid()) {
                    toaster.showToast(title.getText());
                }
                else {
                    searchByAnalysis(analysis);
                }
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Looks up the entry by its word and shows it; the search button is hidden first and gets its
     * earlier visibility back only if an exception is thrown.
     */
    private void openWord(String key, boolean fromHistory) {
        int sb_visi = searchButton.getVisibility();
        try {
            searchButton.setVisibility(View.GONE);
            Dictionary d = getDictionary();
            // getDictionary returns null when the database cannot be opened, and it has already
            // shown a toast in that case, so nothing more is done.
            if (d != null) {
                CiyuEntity entity = d.findWord(key);
                if (entity == null) {
                    Resources res = getResources();
                    toaster.showToast(res.getString(R.string.lansano_word_not_exist));
                }
                else {
                    showEntity(entity, fromHistory);
                }
            }
        }
        catch (Exception e) {
            searchButton.setVisibility(sb_visi);
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * A single result skips the list and opens that entity at once. Otherwise the results are
     * sorted, the title and keyword for the list are chosen, and the adapter, side bar, footer and
     * empty view are refreshed before the list panel is shown.
     */
    private void showResults(List<CiyuEntity> results, Analysis analysis) {
        if(results.size() == 1) {
            openEntity(results.get(0));
        }
        else {
            // The unsorted list is kept separately because paging counts on its size, not on the
            // sorted copy.
            entityList = results;
            resultHolder = new SearchResults();
            resultHolder.setItems(results);
            resultHolder.sort();
            this.results = resultHolder.getResults();
            lastAnalysis = analysis;
            if(analysis != null) {
                AnalysisTitle title = new AnalysisTitle(this, analysis);
                pageTitle = title.getText();
                // For analysis type 105 the search box shows the title text; for every other type
                // it keeps what the user typed.
                if (analysis.getType() == 105) {
                    searchKeyword = pageTitle;
                }
                else {
                    searchKeyword = searchButton.getSearchValue();
                }
            }
            else {
                Resources res = getResources();
                pageTitle = res.getString(R.string.lansano_header_title);
                searchKeyword = searchButton.getSearchValue();
            }
            adapter = new EntityAdapter(this,
                    resultHolder);
            // The side bar only makes sense with at least one section, so with no sections it is
            // hidden and gets no adapter.
            if(adapter.getSectionCount() < 1) {
                sideBar.setVisibility(View.GONE);
            }
            else {
                sideBar.setVisibility(View.VISIBLE);
                sideBar.setSideBarAdapter(adapter);
                sideBar.invalidate();
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ResultItemClickListener(this));
            refreshFooter();

            if(this.results.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
            showList();
        }
    }

    /**
     * Starts an asynchronous search for the first page of pageSize entries. The result arrives
     * through firstCallback, which is created once and reused, and the shared progress dialog
     * stays up in the meantime.
     */
    private void searchByAnalysis(Analysis analysis) {
        final Dictionary dictionary = getDictionary();
        if (dictionary != null) {
            // this analysis type asks for a random entry
            if (analysis.getType() == 900) {
                openRandomEntry();
                lastAnalysis = analysis;
            }
            else {
                if(firstCallback == null) {
                    firstCallback = new FirstSearchCallback(this);
                }
                // Fast scroll is turned off while a new result set is on its way.
                listView.setFastScrollEnabled(false);
                requestTime = new Date().getTime();
                pendingAnalysis = analysis;
                String msg = getResources().getString(R.string.notify_progress_analyze);
                // The dialog is created once with its message and then reused; the isShowing check
                // stops it being shown twice when searches overlap.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(msg);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                dictionary.analyze(firstCallback, requestTime, analysis, 1,
                        pageSize);
            }
        }
    }

    private void openEntity(CiyuEntity entity) {
        openEntityWith(entity, false);
    }

    /**
     * Keyword entities are opened by their key through openKeyword, and all others by their ref
     * through openWord; fromHistory is passed on to showEntity.
     */
    private void openEntityWith(CiyuEntity entity, boolean fromHistory) {
        if(entity.isKeyword()) {
            openKeyword(entity.getKey(), fromHistory);
        }
        else {
            openWord(entity.getRef(), fromHistory);
        }
    }

    /**
     * Returns the first sorted result whose key equals the given entity's key. Null is returned
     * when the entity or the list is null, or when the entity is neither a keyword nor has a ref.
     */
    private CiyuEntity findMatching(CiyuEntity e) {
        if(e == null) {
            return null;
        }
        if(results == null) {
            return null;
        }
        if(e.isKeyword() || e.getRef() != null) {
            for(Iterator i = results.iterator(); i.hasNext();) {
                CiyuEntity ps = (CiyuEntity)i.next();
                if(e.getKey().equals(ps.getKey())) {
                    return ps;
                }
            }
        }
        return null;
    }

    /**
     * Acts on the current intent. A serialized analysis is searched directly, a non-empty keyword
     * is typed into the search button and searched, and with neither a random entry is opened. The
     * search type from the intent is applied afterwards, with types 2 and 3 turned into 1, so 3
     * becomes 1 while 4 stays 4. Any exception is only logged.
     */
    private void handleIntent() {
        try {
            history.clear();
            // Marks the database as checked so a later external launch calls handleIntent directly
            // instead of starting the DataLoader again.
            MyApplication.getInstance().setDbChecked(true);
            int restoreState = getIntent().getIntExtra("search_type", 1);
            Intent intent = getIntent();
            Analysis reAnalysis = (Analysis) intent.getSerializableExtra(ANALYSIS_RESULT);
            if (reAnalysis != null) {
                searchButton.setSearchValue(reAnalysis.getKeyword());
                searchByAnalysis(reAnalysis);
            }
            else {
                final String initKeyword = intent.getStringExtra("keyword");
                if (initKeyword != null && initKeyword.length() > 0) {
                    searchButton.setSearchValue(initKeyword);
                    searchButton.search();
                }
                else {
                    openRandomEntry();
                }
            }
            if ((restoreState != 2)
                    && (restoreState != 3)) {
                searchButton.setSearchType(restoreState);
            }
            else {
                searchButton.setSearchType(1);
            }
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    private void openKeyword(String key, boolean fromHistory) {
        int searchButtonVisibility = searchButton.getVisibility();
        try {
            searchButton.setVisibility(View.GONE);
            Dictionary dictionary = getDictionary();
            if (dictionary != null) {
                CiyuEntity ps = null;
                // A one-character key is looked up as a single character and any other key, null
                // included, as a keyword.
                if (key != null && key.length() == 1) {
                    ps = dictionary.findByChar(key);
                }
                else {
                    ps = dictionary.findByKeyword(key);
                }
                if (ps == null) {
                    Resources res = getResources();
                    toaster.showToast(res
                            .getString(R.string.lansano_word_not_exist));
                }
                else {
                    showEntity(ps, fromHistory);
                }
            }
        }
        catch (Exception e) {
            searchButton.setVisibility(searchButtonVisibility);
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Builds the entity's HTML with the current style sheet, loads it into the WebView against the
     * configured base URL, switches to the detail panel, and then posts ShowEntityRunnable so it
     * runs after this call returns.
     */
    private void showEntity(CiyuEntity entity, boolean fromHistory) {
        currentEntity = entity;
        webTitle = currentEntity.getKey();
        webKeyword = currentEntity.getKey();
        String html = "<html></html>";
        if (currentEntity != null) {
            // The style builder prepares the entity's content, so getHtml must be called after
            // build.
            StyleBuilder builder = StyleFactory.build(entity);
            builder.setStyle(styleSheet);
            builder.build();
            html = currentEntity.getHtml();
        }
        final String baseUrl = AppConfig.get().getBaseUrl();
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
        showWebView();
        handler.post(new ShowEntityRunnable(this, fromHistory));
    }

    /**
     * Clearing currentEntity here stops handleBack from walking history once the list is showing.
     */
    private void showList() {
        currentEntity = null;
        viewState = VIEW_STATE_SEARCH;
        searchPanel.setVisibility(View.VISIBLE);
        webPanel.setVisibility(View.GONE);
        titleBar.setTitle(pageTitle);
        searchButton.setSearchValue(searchKeyword);
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * The footer with the more button is shown only when the raw result count is a non-zero exact
     * multiple of pageSize, which is taken as a sign that another page may exist. With pageSize
     * 100, 200 results show it, while 150 or 0 hide it. forceHide hides it in every case.
     */
    final void updateFooter(boolean forceHide) {
        try {
            Resources res;
            res = getResources();
            moreButton.setText(res
                   .getString(R.string.more_button));
            if(forceHide) {
                footerView.setVisibility(View.GONE);
            }
            else {
                int count = entityList.size();
                int smallPageRemaining = (count % pageSize);
                if(count > 0 && smallPageRemaining == 0) {
                    footerView.setVisibility(View.VISIBLE);
                }
                else {
                    footerView.setVisibility(View.GONE);
                }
            }
        }
        catch (Resources.NotFoundException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    private void showWebView() {
        viewState = VIEW_STATE_DETAIL;
        searchPanel.setVisibility(View.GONE);
        webPanel.setVisibility(View.VISIBLE);
        titleBar.setTitle(webTitle);
        searchButton.setSearchValue(webKeyword);
        searchButton.setVisibility(View.GONE);
    }

    /**
     * Opens the dictionary lazily and caches it. It returns null with a toast when the database
     * lives on external storage that is not mounted. If the constructor throws, the field stays
     * null, so the next call tries again.
     */
    private Dictionary getDictionary() {
        if (dictionary == null) {
            if (MyApplication.getInstance().isDbInSdCard()
                    && !Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                String str = getResources()
                        .getString(R.string.lansano_sdcard_no_storage);
                toaster.showToast(str);
                return null;
            }
            try {
                dictionary = new Dictionary(this, false);
            }
            catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                toaster.showToast(getResources().getString(R.string.lansano_can_not_open_db));
            }
        }
        return dictionary;
    }

    private void bindListeners() {
        searchButton.setOnSearchListener(new SearchListener(this));
        moreButton.setOnClickListener(new MoreButtonListener(this));
        sideBar.setOnSectionChangeListener(new SectionChangeListener(this));
        // Double taps reach DoubleTapListener through the same detector that GestureHandler feeds.
        gestureDetector = new GestureDetector(new GestureHandler(this));
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    /**
     * Looks up and sets up all views. Everything sits in one try block, so an exception part way
     * through leaves the later fields null and is only logged.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        try {
            searchButton = (SearchTextButton) findViewById(R.id.search_button);
            listView = (ListView) findViewById(R.id.entitylist);
            LayoutInflater inflater = getLayoutInflater();
            // The more button lives in a footer inflated on its own and added to the list, so it
            // scrolls with the results.
            footerView = inflater.inflate(R.layout.morebutton, null);
            titleBar = (TitleBar) findViewById(R.id.title);
            moreButton = (Button) footerView.findViewById(R.id.morebutton);
            moreButton.setTextColor(getResources().getColor(R.color.white));
            moreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default));
            Resources res = getResources();
            titleBar.setTitle(res
                    .getString(R.string.lansano_header_title));
            listView.addFooterView(footerView);
            emptyView = (TextView) findViewById(R.id.empty);
            emptyView.setVisibility(View.GONE);
            searchPanel = (ViewGroup) findViewById(R.id.search_panel);
            webPanel = (ViewGroup) findViewById(R.id.display);
            webView = (WebView) findViewById(R.id.displaydetail);
            webView.getSettings().setJavaScriptEnabled(true);
            int fontSize = MyApplication.getInstance().getFontSize();
            webView.getSettings().setDefaultFontSize(fontSize);
            webView.setBackgroundColor(0x00000000);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setWebViewClient(new WebClient(this));
            // Page script can call into JsInterface under the name Android.
            webView.addJavascriptInterface(new JsInterface(
                    this), "Android");
            webView.setOnTouchListener(new WebTouchListener(this));

            // Preference changes are handled by preferenceListener from now on, for as long as it
            // stays registered.
            MyApplication.getInstance().getPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);

            findViewById(R.id.barhome).setOnClickListener(new SearchClickListener(this));
            findViewById(R.id.barmenu).setOnClickListener(new CloseClickListener(this));
            sideBar = (SideBar) findViewById(R.id.sidebar);
            
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The overlay text view goes straight into the window manager as a translucent window
            // that takes no touch or focus, so it floats above the list without blocking it;
            // onDestroy removes it.
            overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
            overlayText.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(overlayText, lp);
            
        }
        catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Asks for the page after the ones already loaded, using the last analysis and the original
     * requestTime, with results arriving through secondCallback. The page number is (size - 1) /
     * pageSize + 2, so 100 loaded entries give page 2 and 200 give page 3, continuing from the
     * first search's page 1.
     */
    final void loadNextPage() {
        Dictionary dictionary = getDictionary();
        if (dictionary != null) {
            if(secondCallback == null) {
                secondCallback = new SecondSearchCallback(this);
            }
            try {
                final Resources res = getResources();
                moreButton.setText(res
                        .getString(R.string.more_button_progress));
                int nextPageNumber = ((entityList.size() - 1) / pageSize) + 2;
                String notifyProgessAnalyze = getResources().getString(R.string.notify_progress_analyze);
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(notifyProgessAnalyze);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                dictionary.analyze(secondCallback, requestTime, 
                        lastAnalysis, nextPageNumber,
                        pageSize);
            }
            catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }
    }

    final void refreshFooter() {
        updateFooter(false);
    }

    /**
     * Shows a random entry and resets the search type to 1; the search button's earlier visibility
     * is restored only when an exception is thrown.
     */
    final void openRandomEntry() {
        int searchButtonVisibility = searchButton.getVisibility();
        try {
            searchButton.setVisibility(View.GONE);
            Dictionary dictionary = getDictionary();
            if (dictionary != null) {
                CiyuEntity entity = dictionary.randomEntry();
                if (entity == null) {
                    Resources res = getResources();
                    toaster.showToast(res
                            .getString(R.string.lansano_word_not_exist));
                }
                else {
                    showEntity(entity, false);
                    searchButton.setSearchType(1);
                }
            }
        }
        catch (Exception e) {
            searchButton.setVisibility(searchButtonVisibility);
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Premium builds count the ad as closed. A closed ad, or a displayer that is not ready,
     * empties the ad panel and hides the title bar; otherwise the ad is loaded one second later,
     * and only when the SD card check passes.
     */
    private void showBanner() {
        ViewGroup adPanel = (ViewGroup)findViewById(R.id.layout_ad);
        boolean adClosed;
        boolean premium = AppConfig.get().isPremium();
        if(premium == false) {
            adClosed = MyApplication.getInstance().isAdClosed();               
        }
        else {
            adClosed = true;
        }
        if(adClosed) {
            adPanel.removeAllViews();
            titleBar.setVisibility(View.GONE);
        }
        else if(toaster.isReady() == false) {
            adPanel.removeAllViews();
            titleBar.setVisibility(View.GONE);
        }
        else if(MyApplication.getInstance().isSdCardAvailable(this)) {
            new Handler().postDelayed(new AdLoadRunnable(this, adPanel), 1000);
        }
    }

    private void hideSearch() {
        searchButton.setVisibility(View.GONE);
        searchButton.hideKeyboard();
    }

    private void showSearch() {
        searchButton.setSearchValue("");
        searchButton.setVisibility(View.VISIBLE);
        searchButton.showKeyboard();
    }

    final void toggleSearch() {
        if (searchButton.getVisibility() == View.VISIBLE) {
            hideSearch();
        }
        else {
            showSearch();
        }
    }

    /**
     * Steps back one level. A visible keyboard is closed first. In the detail view with more than
     * one history entry, the last key is dropped and the one before it reopened, so [a, b, c]
     * opens b with fromHistory true. With no results the activity finishes, and otherwise the list
     * returns.
     */
    public void handleBack() {
        if (searchButton != null && searchButton.hideKeyboard() == true) {
            searchButton.setVisibility(View.GONE);
        }
        else if (currentEntity != null && history.size() > 1) {
            int i = history.size();
            history.remove(i - 1);
            i--;
            String previous = (String) history.get(i - 1);
            openKeyword(previous, true);
        }
        else if(results == null || results.size() == 0){
            finish();
        }
        else {
            showList();
        }
    }

    @Override
    public void onDataLoaded(boolean succeeded) {
        try {
            handleIntent();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public void onDataUpdated(boolean succeeded) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.display);
            history = new ArrayList();
            toaster = new AdDisplayer(this);
            historyStore = DictionaryDatabase.getBuiltIn(this);
            favoriteStore = DictionaryDatabase.getUser(this);
            listener = new DisplayListener(this);
            String dbBackup = MyApplication.getInstance().getDbBackup(this);
            settingsReader = new Lookup(this);
            styleSheet = settingsReader.loadStyle(dbBackup);
            gestureListener = new GestureListener(this);
            bindViews();
            bindListeners();
            // A restored list is shown first and a restored entity afterwards, so the detail view
            // ends on top with the list to return to.
            if (savedInstanceState != null) {
                int searchType = savedInstanceState.getInt(
                        "search_type", 1);
                searchButton.setSearchType(searchType);
                CiyuEntity entity = (CiyuEntity) savedInstanceState.getSerializable("entity");
                List entityList = (List)savedInstanceState.getSerializable(LIST);
                Analysis savedAnalysis = (Analysis)savedInstanceState.getSerializable(ANALYSIS_RESULT);
                if(entityList != null) {
                    showResults(entityList, savedAnalysis);
                }
                if(entity != null) {
                    showEntity(entity, false);
                }
            }
            else {
                String source = getIntent().getStringExtra("source");
                // equalsIgnoreCase returns false for a null source, so a missing source counts as
                // an external launch.
                boolean externalCall = ! getPackageName().equalsIgnoreCase(source);
                if(externalCall) {
                    reportExternalSource(source);
                    // The first external launch loads data before handling the intent;
                    // handleIntent then runs from onDataLoaded.
                    if (!MyApplication.getInstance().isDbChecked()) {
                        new DataLoader(this, true, this).start();
                    } else {
                        handleIntent();
                    }
                }
                else {
                    handleIntent();
                }
            }
            // The banner is set up on every creation, restored or not.
            showBanner();
        }
        catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dictionary != null) {
            dictionary.release();
        }
        if (resource != null) {
            resource.release();
        }
        if (historyStore != null) {
            historyStore.release();
        }
        if (favoriteStore != null) {
            favoriteStore.release();
        }
        try {
            // Undoes the addView made in bindViews; an exception here, such as the view never
            // having been added, is printed and ignored.
            windowManager.removeView(overlayText);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Only the first back event counts; repeated events from a held key go to the default
            // handling.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                if(viewState == VIEW_STATE_SEARCH) {
                    return super.onKeyDown(keyCode, event);
                }
                // A detail view with no list behind it hides the search button and lets the
                // default back handling run.
                if(results == null || results.size() == 0) {
                    searchButton.setVisibility(View.GONE);
                    return super.onKeyDown(keyCode, event);
                }
                showList();
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_MENU) {
                Intent intent = new Intent(this, MoreFunctionActivity.class);
                startActivity(intent);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        catch (Exception ex) {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The intent is handled later by whichever of onRestart or onResume runs first; the flag
        // is then cleared, so handleIntent runs once.
        reopenPending = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(reopenPending) {
            try {
                handleIntent();
            }
            finally {
                reopenPending = false;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(reopenPending) {
            try {
                handleIntent();
            }
            finally {
                reopenPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the search type, the shown entity, the raw result list and the last analysis,
        // which onCreate reads back under the same keys.
        super.onSaveInstanceState(outState);
        outState.putInt("search_type", searchButton.getSearchType());
        outState.putSerializable("entity", currentEntity);
        outState.putSerializable(LIST, (Serializable)entityList);
        outState.putSerializable(ANALYSIS_RESULT, lastAnalysis);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dictionary != null) {
            dictionary.release();
        }
        if (historyStore != null) {
            historyStore.release();
        }
        if (favoriteStore != null) {
            favoriteStore.release();
        }
    }
}
