/*
 * Shows a titled list whose rows come from FunctionAdapter, with clicks handled by a
 * FunctionClickListener that receives this activity. It also offers shareApp, which sends the
 * share text through the system chooser.
 */
package org.talvavex.lansano;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

public class MoreFunctionActivity extends Activity {

    private void initList() {
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.more_function_title_bar);
        Resources resources = this.getResources();
        String title = resources.getString(R.string.title_more_function);
        titleBar.setTitle(title);
        ListView listView = (ListView)this.findViewById(R.id.function_list);
        FunctionAdapter adapter = new FunctionAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FunctionClickListener(this));
    }

    /**
     * Package-visible so that code outside this class can trigger sharing. It builds a plain-text
     * ACTION_SEND with the share subject and text.
     */
    final void shareApp() {
        Resources resources = getResources();
        String title = resources.getString(R.string.text_share);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, title);
        // createChooser makes the system show the app picker, titled with this activity's title,
        // every time instead of using a default app.
        startActivity(Intent.createChooser(intent, this.getTitle()));
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before initList, which looks up views in it.
            this.setContentView(R.layout.more_function_activity);
            this.initList();
        } catch (Exception e) {
            Log.e("Lansano", e.getMessage());
        }
    }
}
