/*
 * Shows a loading screen whose texts depend on the "type" intent extra, then posts a
 * ScheduleRunnable built around this activity so that it runs after onCreate returns. A
 * ResourceHolder that has been set on the activity is released in onDestroy.
 */
package org.talvavex.lansano;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import org.talvavex.lansano.core.ResourceHolder;

public class RequestAppListActivity extends Activity {
    /**
     * Released in onDestroy when it has been set.
     */
    ResourceHolder resource = null;
    private void scheduleLoad()
    {
        // Posting defers the load until onCreate has finished and the layout has been set.
        new Handler().post(new ScheduleRunnable(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.loading_ad_app_activity);

        String type = this.getIntent().getStringExtra("type");
        int textID1 = 0;
        int textID2 = 0;
        int textID3 = 0;

        String title1 = "";
        String title2 = "";
        String title3 = "";
        Resources res = this.getResources();
        // The match ignores case; a missing extra gives null, which does not match, so the
        // request-app texts are shown.
        if ("requestad".equalsIgnoreCase(type)) {
        	textID1 = R.string.text_requestad_title;
            textID2 = R.string.title_activity_help;

            title1 = res.getString(textID1);
            // The second line stays empty in this mode, and the title bar uses the help title.
            title2 = "";
            title3 = res.getString(textID2);
        } else {
        	textID1 = R.string.text_requestapp_title;
            textID2 = R.string.text_requestapp_title2;
            textID3 = R.string.title_activity_more_function;

            title1 = res.getString(textID1);
            title2 = res.getString(textID2);
            title3 = res.getString(textID3);
        }

        TextView textView = (TextView)this.findViewById(R.id.text_view);
        textView.setText(title1);
        textView = (TextView)this.findViewById(R.id.text_view_action);
        // Setting an empty string clears the action line in the request-ad mode.
        textView.setText(title2);
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.request_title_bar);
        titleBar.setTitle(title3);

        scheduleLoad();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.resource != null) {
            this.resource.release();
        }
    }
}
