/*
 * Shows one dictionary entry: it looks up the "keyword" extra of its launching intent and renders
 * the entry's HTML in a WebView and its title in the TitleBar. onCreate builds the views and opens
 * a Dictionary. It then either re-shows the entry saved in the bundle under "entity" or runs a
 * lookup from the intent. onNewIntent only swaps the intent and raises needsReload, and the lookup
 * runs later in onRestart. The Dictionary is closed in onStop and again in onDestroy, and most
 * steps log exceptions under the tag "Lansano" instead of rethrowing.
 */
package org.talvavex.lansano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.talvavex.lansano.core.AppConfig;
import org.talvavex.lansano.core.Dictionary;
import org.talvavex.lansano.core.DictEntry;
import org.talvavex.lansano.core.EntryRecorder;

public class LansanoCiyuActivity extends Activity
{
    private TitleBar titleBar;

    private Dictionary dictionaryDb;

    WebView webView;
    private TextView emptyView;
    private DictEntry currentEntry = null;

    boolean needsReload = false;

    /**
     * Reads the extra from whichever intent is current, which onNewIntent replaces through
     * setIntent, so a reload sees the newest keyword.
     */
    private void loadFromIntent()
    {
        try {
            Intent intent = getIntent();

            String keyword = intent.getStringExtra( "keyword" );
            lookup( keyword );

        } catch ( Exception e ) {
            Log.e( "Lansano", e.getMessage() );
        }
    }

    /**
     * A miss shows the empty view and leaves the WebView, title and currentEntry as they were. A
     * hit hides the empty view and hands the entry to showEntry.
     */
    private void lookup( String keyword )
    {
        try {
            DictEntry entry = dictionaryDb.findEntry( keyword );

            if ( entry == null ) {
                emptyView.setVisibility( View.VISIBLE );
            } else {
                emptyView.setVisibility( View.GONE );
                showEntry( entry );
            }
        } catch ( Exception e ) {
            Log.e( "Lansano", e.getMessage() );
        }
    }

    /**
     * Accepts null, as happens when the saved bundle had no entity. It then loads an empty page
     * and keeps the old title. A non-null entry is passed to EntryRecorder before rendering.
     */
    private void showEntry( DictEntry entry )
    {
        currentEntry = entry;
        String html = "<html></html>";
        if ( currentEntry != null ) {
            // record this entry
            new EntryRecorder( currentEntry ).record();
            html = currentEntry.getHtml();
        }

        // Relative references inside the entry HTML resolve against the configured base URL.
        webView.loadDataWithBaseURL( AppConfig.getInstance().getBaseUrl(), html, "text/html", "utf-8", null );
        if ( currentEntry != null ) {
            titleBar.setTitle( currentEntry.getTitle() );
        }
    }

    private void prepare()
    {
    }

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * anonymous instance could be collected and stop receiving changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PreferenceChangeListener( this );

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews()
    {
        try {
            titleBar = (TitleBar) findViewById( R.id.ciyuTitleBar );
            titleBar.setTitle( getResources().getString( R.string.ciyu_title ) );

            emptyView = (TextView) findViewById( R.id.ciyuKeywordEmpty );
            emptyView.setVisibility( View.GONE );

            webView = (WebView) findViewById( R.id.ciyuWebKeyword );

            // The SuppressLint annotation on this method silences the lint warning this call
            // triggers.
            webView.getSettings().setJavaScriptEnabled( true );

            int fontSize = MyApplication.getInstance().getFontSize();
            webView.getSettings().setDefaultFontSize( fontSize );
            // A color of 0 is fully transparent, so the layout's own background shows behind the
            // page.
            webView.setBackgroundColor( 0 );

            webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );
            webView.setWebViewClient( new DictWebViewClient( this ) );

            MyApplication.getInstance().getPrefs().registerOnSharedPreferenceChangeListener( prefListener );

        } catch ( Exception e ) {
            Log.e( "Lansano", e.getMessage() );
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        try {
            setContentView( R.layout.ciyu_layout );

            initViews();

            prepare();

            // Both branches open the same Dictionary; they differ only in where the entry comes
            // from.
            if ( savedInstanceState != null ) {
                dictionaryDb = new Dictionary( this, false );
                // The entity is read back here rather than in onRestoreInstanceState, which only
                // calls super.
                showEntry( (DictEntry) savedInstanceState.getSerializable( "entity" ) );
            } else {
                dictionaryDb = new Dictionary( this, false );
                loadFromIntent();
            }
        } catch ( Exception e ) {
            Log.e( "Lansano", e.getMessage() );
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if ( dictionaryDb != null ) {
            dictionaryDb.close();
        }
    }

    @Override
    public void onNewIntent( Intent intent )
    {
        super.onNewIntent( intent );
        this.setIntent( intent );

        // The new keyword is not looked up now; onRestart consumes this flag.
        needsReload = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause( this );

    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        if ( needsReload ) {
            try {
                loadFromIntent();
            } finally {
                // Cleared in finally so a load that throws is not repeated on every later restart.
                needsReload = false;
            }
        }
    }

    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState )
    {
        super.onRestoreInstanceState( savedInstanceState );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume( this );
    }

    @Override
    public void onSaveInstanceState( Bundle savedInstanceState )
    {
        super.onSaveInstanceState( savedInstanceState );
        // Stores whatever is shown, possibly null, under the key onCreate reads back.
        savedInstanceState.putSerializable( "entity", currentEntry );
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        // Closed on every stop, and onDestroy closes it again if it is still referenced.
        super.onStop();
        if ( dictionaryDb != null ) {
            dictionaryDb.close();
        }
    }


}
