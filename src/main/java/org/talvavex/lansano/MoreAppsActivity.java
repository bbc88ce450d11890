/*
 * Lists the entries of the app_items string array through an AppListAdapter under a titled bar,
 * and sends item clicks to an AppClickListener built around this activity.
 */
package org.talvavex.lansano;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

public class MoreAppsActivity extends Activity {

    /**
     * Filled in onCreate before initList runs, because initList hands it to the adapter.
     */
    String[] menuItems;

    private void initList() {
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.more_apps_title_bar);
        Resources resources = this.getResources();
        String title = resources.getString(R.string.title_more_apps);
        titleBar.setTitle(title);
        ListView listView = (ListView)this.findViewById(R.id.app_list);
        AppListAdapter appAdapter = new AppListAdapter(this, this, this.menuItems);
        listView.setAdapter(appAdapter);
        listView.setOnItemClickListener(new AppClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.more_apps_activity);
            Resources resources = getResources();
            this.menuItems = resources.getStringArray(R.array.app_items);
            this.initList();
        } catch (Exception e) {
            // A failure in layout or list setup is only logged, leaving a partly built screen.
            Log.e("Lansano", e.getMessage());
        }
    }
}
