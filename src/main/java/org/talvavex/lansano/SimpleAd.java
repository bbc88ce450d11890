/*
 * A compound view that promotes one item from the list MyApplication supplies, showing its title
 * and an action button. init inflates the layout, binds views and posts an AdLoadRunnable so work
 * continues after construction. loadAd updates each item's installed flag, picks an available
 * item, shows it and notifies the listener with onAdReady, or calls onAdEmpty when none qualifies.
 * A click opens the item's web URL or its market page and logs a MobclickAgent event recording
 * success or failure.
 */
package org.talvavex.lansano;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.talvavex.lansano.core.AdDisplayer;
import org.talvavex.lansano.core.AdItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SimpleAd extends LinearLayout
{
    private TextView titleText;
    private Button actionButton;
    private AdDisplayer adDisplayer;

    private SimpleAdListener listener;
    List adList = null;

    public SimpleAd( Context context )
    {
        super( context );
        init();
    }

    public SimpleAd( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    private void openAd( AdItem adItem )
    {
        String url = adItem.getUrl();
        String targetType = adItem.getType();
        if (!"web".equalsIgnoreCase(targetType)) {
            url = "market://details?id=" + adItem.getPackageName();
        }
        try {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( url ) );
            getContext().startActivity( intent );
            // Analytics runs in its own try, so a failure there never undoes the activity already
            // started.
            try {
                PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                Map<String, String> map = new HashMap<String, String>();

                map.put("type", targetType);
                map.put("target_app_url", url);
                map.put("the_app_version", "" + info.versionCode);
                //统计主程序打开B程序的事件的结果。
                MobclickAgent.onEvent(getContext(), "show_app_result", map);
            } catch (Exception e) {
            }

        } catch ( ActivityNotFoundException e ) {
            // No activity could handle the URL: the user gets a message through adDisplayer, and
            // the failure event is logged with the same fields as a success.
            String message = getResources().getString( R.string.could_not_open_installed_or_browser );
            adDisplayer.showMessage( message );

            try {
                PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                Map<String, String> map = new HashMap<String, String>();

                map.put("type", targetType);
                map.put("target_app_url", url);
                map.put("the_app_version", "" + info.versionCode);
                //统计主程序打开b程序的事件的结果。
                MobclickAgent.onEvent(getContext(), "show_app_fault", map);
            } catch (PackageManager.NameNotFoundException ex) {
            }
        } catch ( Exception e ) {
        }
    }

    private void prepare()
    {
    }

    final void loadAd()
    {
        // load ad list
        adList = MyApplication.getInstance().getDbList( getContext() );

        checkAdList( adList );

        // pick up one ad
        AdItem adItem = pickAd( adList );
        if ( adItem != null && adItem.isAvailable() ) {
            // The view is made visible only here; the empty branch leaves visibility as it was.
            setVisibility( View.VISIBLE );
            // set to view
            titleText.setText( adItem.getTitle() );
            if ( listener != null ) {
                listener.onAdReady();
            }

            // One listener serves both the button and the whole view, so tapping either opens the
            // same item.
            OnClickListener adClickListener = new AdClickListener( this, adItem );
            actionButton.setOnClickListener( adClickListener );
            this.setOnClickListener( adClickListener );
        } else {
            if ( listener != null ) {
                listener.onAdEmpty();
            }
        }
    }

    private void bindViews()
    {
        titleText = (TextView) findViewById( R.id.adTitleText );
        actionButton = (Button) findViewById( R.id.adActionButton );
    }

    private void checkAdList( List adList )
    {
        for ( Object object : adList ) {
            checkInstalled( (AdItem) object );
        }
    }

    /**
     * Random parity picks the scan direction, and the first available item from that end wins. For
     * a list [A unavailable, B, C], the front scan gives B and the back scan gives C. A negative
     * random number with an odd value also takes the back scan. Returns null for a null or empty
     * list or when nothing is available.
     */
    private AdItem pickAd( List adList )
    {
        AdItem targetAd = null;
        if ( adList == null || adList.size() == 0 ) {
            return null;
        }

        // get a random number to decide from the first
        int ran = new Random().nextInt();
        if ( ran % 2 == 0 ) {
            // from the first
            for ( int i = 0; i < adList.size(); i++ ) {
                targetAd = (AdItem) adList.get( i );
                if ( targetAd.isAvailable() ) {
                    return targetAd;
                }
            }
        } else {
            // from the last
            for ( int i = adList.size() - 1; i >= 0; i-- ) {
                targetAd = (AdItem) adList.get( i );
                if ( targetAd.isAvailable() ) {
                    return targetAd;
                }
            }
        }

        return null;
    }

    private void init()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.ad_simple, this, true );

        adDisplayer = new AdDisplayer( getContext() );

        bindViews();

        prepare();

        Handler handler = new Handler();
        handler.post( new AdLoadRunnable( this ) );
    }

    private class AdClickListener implements OnClickListener
    {
        private SimpleAd ad;
        private AdItem adItem;

        AdClickListener( SimpleAd ad, AdItem adItem )
        {
            this.ad = ad;
            this.adItem = adItem;
        }

        @Override
        public void onClick( View v )
        {
            this.ad.openAd( adItem );
        }

    }

    /**
     * Sets installed to true for a web item without a package name, a package lookup that fails,
     * or an installed version older than the item's. For example, installed 5 against item 7 gives
     * true. It is false only when the installed version is at least the item's.
     */
    private void checkInstalled( AdItem adItem )
    {
        String type = "web";
        type = type.toLowerCase();
        if (type.equals(adItem.getType()) && (adItem.getPackageName() == null || adItem.getPackageName().length() == 0)) {
            adItem.setInstalled(true);
            return;
        }
        try {
            PackageInfo pi = getContext().getPackageManager().getPackageInfo( adItem.getPackageName(), 0 );
            if (pi == null) {
                adItem.setInstalled(true);
            } else {
                if (pi.versionCode < adItem.getVersionCode()) {
                    adItem.setInstalled(true);
                } else {
                    adItem.setInstalled( false );
                }
            }
        } catch ( Exception e ) {
            adItem.setInstalled( true );
        }
    }

    public void setSimpleAdListener( SimpleAdListener listener )
    {
        this.listener = listener;
    }


}
