/*
 * Startup screen that shows a status text and posts a SplashInitRunnable to its Handler. As an
 * EntityListener it receives loading callbacks and posts a MainNavigationRunnable after 600 ms.
 * dataReady is raised when loading starts and lowered when it stops. onLoadComplete schedules
 * navigation only while the flag is still raised.
 */
package org.talvavex.lansano;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.talvavex.lansano.core.DataLoader;
import org.talvavex.lansano.core.EntityListener;

public class SplashActivity extends Activity implements EntityListener
{
    private Handler handler = null;
    private TextView statusView;
    private boolean dataReady = false;

    DataLoader dataLoader;

    final void navigateToMain()
    {
        Intent intent = new Intent( this, MainActivity.class );
        startActivity( intent );
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    private void bindViews()
    {
        try {
            statusView = (TextView) findViewById( R.id.statusText );
        } catch ( Resources.NotFoundException e ) {
        }
    }

    private void prepare()
    {
    }

    @Override
    public void onLoadComplete( boolean isSuccess )
    {
        // Navigation is scheduled here only if loading was seen to start and has not already
        // scheduled it through the stopped state.
        if ( dataReady ) {
            handler.postDelayed( new MainNavigationRunnable( this ), 600 );
        }
    }

    @Override
    public void onLoadStateChanged( boolean isLoading )
    {
        if ( isLoading ) {
            dataReady = true;
            statusView.setText( getResources().getString( R.string.src_of_data ) );
        } else {
            dataReady = false;
            // When loading stops, the flag is lowered and navigation is scheduled directly.
            handler.postDelayed( new MainNavigationRunnable( this ), 600 );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        handler = new Handler();

        setContentView( R.layout.splash );

        bindViews();

        prepare();

        // Posting defers initialisation until after onCreate returns and the layout is set.
        handler.post( new SplashInitRunnable( this ) );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Returns false without calling super, so no key, Back included, gets the activity's
        // default handling.
        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause( this );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume( this );
    }


}
