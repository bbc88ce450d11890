/*
 * Shows the saved entries of either the history store or the favorites store, picked by the "type"
 * intent extra, in a paged list with a load-more footer. onCreate opens the matching
 * DictionaryDatabase, builds the views and footer, binds the click listeners and loads the first
 * page of 100. loadMore appends the next page to the shared items list, and updateFooter uses the
 * item count to decide whether another page can exist. onStop closes the database and onRestart
 * reopens it from the current intent's type, reloading the list only when the type switched
 * between history and anything else.
 */
package org.talvavex.lansano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.talvavex.lansano.core.CiyuEntity;
import org.talvavex.lansano.core.DictionaryDatabase;

import java.util.Iterator;
import java.util.List;

public class ListInfoActivity extends Activity {

    /**
     * Opened in onCreate and again in onRestart, closed in onStop and onDestroy, so every query
     * here relies on it having been reopened after the activity was stopped.
     */
    DictionaryDatabase database;
    EntryAdapter adapter;
    ListView listView;
    /**
     * The same list object that loadItems hands to the adapter; loadMore appends to it, and
     * updateFooter derives the page state from its size.
     */
    List items;
    /**
     * Created once with the activity and handed to every adapter that loadItems builds, so row
     * actions keep the same handler across reloads.
     */
    ActionListener actionListener = new ListActionHandler(this);

    boolean newIntentReceived = false;

    private Button firstButton;
    private Button secondButton;
    private TitleBar titleBar;
    private TextView emptyView;

    private ViewGroup listContainer;

    /**
     * Always queries page 1 with a page size of 100 and builds a fresh adapter, so each call
     * replaces whatever was shown before, including pages added by loadMore. Any failure is only
     * logged and leaves the previous adapter and items in place.
     */
    final void loadItems() {
        try {
            List loadedItems = database.query(1, 100);
            adapter = new EntryAdapter(this, loadedItems);
            adapter.setActionListener(actionListener);
            listView.setAdapter(adapter);

            updateEmptyState();

            // Must be assigned before refreshFooter, because updateFooter reads items.size() to
            // decide whether the footer is shown.
            items = loadedItems;

            refreshFooter();
        } catch (Exception e) {
            Log.e("Lansano", e.getMessage());
        }
    }

    /**
     * Shows either the empty text or the list container, never both, based on the current
     * adapter's count.
     */
    final void updateEmptyState() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    private void refreshFooter() {
        updateFooter(false);
    }

    /**
     * Must run after initViews, which assigns all four views, including loadMoreButton from the
     * inflated footer.
     */
    private void bindListeners()
    {
        firstButton.setOnClickListener(new FirstButtonListener(this));

        secondButton.setOnClickListener(new SecondButtonListener(this));

        listView.setOnItemClickListener(new ListItemClickListener(this));

        loadMoreButton.setOnClickListener(new LoadMoreListener(this));
    }

    /**
     * Fetches the page after the ones already loaded, appends its rows and refreshes the footer.
     * An empty page hides the footer for good.
     */
    final void loadMore() {
        try {
            Resources res = getResources();
            loadMoreButton.setText(res.getString(R.string.loading_more));
            // Pages are numbered from 1 with 100 rows each. With 100 items: (100 - 1) / 100 + 2 =
            // 2. With 200 items: 199 / 100 + 2 = 3. The footer is only visible when the size is a
            // nonzero multiple of 100, so the result is the next unread page.
            int pageIndex = (items.size() - 1) / 100 + 2;
            List moreItems = database.query(pageIndex, 100);
            // No rows means the store has no more pages, so the footer is hidden regardless of the
            // count.
            if (moreItems.size() == 0) {
                updateFooter(true);
            } else {
                Iterator iterator = moreItems.iterator();
                while (iterator.hasNext()) {
                    CiyuEntity item = (CiyuEntity) iterator.next();
                    items.add(item);
                }
                // items is the list given to the adapter in loadItems; after appending, the
                // adapter is told its data changed so the new rows are drawn.
                adapter.notifyDataSetChanged();
                refreshFooter();
            }
        } catch (Exception e) {
            Log.e("Lansano", e.getMessage());
            // Puts back the normal label in place of the loading text set at the start of
            // loadMore.
            loadMoreButton.setText(R.string.txt_load_more);
        }
    }

    /**
     * Resets the button label and then sets the footer's visibility. Passing true hides it
     * unconditionally; passing false lets the item count decide.
     */
    final void updateFooter(boolean hideFooter) {
        try {
            Resources res = getResources();
            loadMoreButton.setText(res.getString(R.string.txt_load_more));
            if (hideFooter) {
                this.footerView.setVisibility(View.GONE);
            } else {
                // Examples: 100 or 200 items show the footer; 150 items or 0 items hide it.
                int size = items.size();
                int modSize = size % 100;
                // only a full last page can have more entries behind it
                if (size > 0 && modSize == 0) {
                    this.footerView.setVisibility(View.VISIBLE);
                } else {
                    this.footerView.setVisibility(View.GONE);
                }
            }
        } catch (Resources.NotFoundException e) {
            Log.e("Lansano", e.getMessage());
        }
    }

    /**
     * onCreate calls this before loadItems, so the footer is added before any adapter is set on
     * the list, as older ListView versions require. type must already be set because updateTitle
     * reads it.
     */
    private void initViews() {
        this.listView = (ListView) this.findViewById(R.id.list);
        this.emptyView = (TextView) this.findViewById(R.id.empty_view);
        this.firstButton = (Button)this.findViewById(R.id.button_first);
        this.secondButton = (Button)this.findViewById(R.id.button_second);
        this.titleBar = (TitleBar)this.findViewById(R.id.title_bar);
        this.listContainer = (ViewGroup)this.findViewById(R.id.list_container);

        // Inflated without a parent and attached through addFooterView; loadMoreButton is found
        // inside this footer, not in the activity layout.
        footerView = this.getLayoutInflater().inflate(R.layout.load_more_item, null);
        loadMoreButton = (Button) footerView.findViewById(R.id.loadMoreButton);
        Resources res = getResources();
        loadMoreButton.setTextColor(res.getColor(R.color.black));
        Drawable baseDrawable = res.getDrawable(R.drawable.button_style);
        loadMoreButton.setBackgroundDrawable(baseDrawable);
        listView.addFooterView(footerView);

        this.updateTitle();
    }

    private void updateTitle()
    {
        // Any value other than "history", including null, gives the favorites title.
        boolean isHistory = "history".equals(type);
        Resources res = getResources();
        int titleID = isHistory ? R.string.title_activity_history : R.string.title_activity_list_favorite;
        String title = res.getString(titleID);
        this.titleBar.setTitle(title);
    }

    /**
     * Comes from the "type" intent extra. "history" selects the history store; any other value, or
     * none, selects favorites.
     */
    private String type;

    private View footerView;

    private Button loadMoreButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.list_activity);
            Intent intent = this.getIntent();
            this.type = intent.getStringExtra("type");
            if ("history".equals(this.type)) {
                // The type is read from the intent before the database is opened, so the store and
                // the title always agree.
                this.database = DictionaryDatabase.openHistory(this, false);
            } else {
                this.database = DictionaryDatabase.openFavorites(this, false);
            }

            this.initViews();

            this.bindListeners();

            this.loadItems();
        } catch (Exception e) {
            Log.e("Lansano", e.getMessage());
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // onCreate may have failed before the database was assigned, so it can still be null here.
        if (this.database != null) {
            this.database.close();
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onRestart reads the new "type" extra through
        // getIntent.
        setIntent(intent);
        newIntentReceived = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // The title and the database follow the current type; the list is reloaded when the type changed.
        boolean wasHistory = "history".equals(this.type);
        this.type = this.getIntent().getStringExtra("type");
        this.updateTitle();
        try {
            boolean isHistory = "history".equals(this.type);
            if (isHistory) {
                // Reopened on every restart because onStop closed it.
                this.database = DictionaryDatabase.openHistory(this, false);
            } else {
                this.database = DictionaryDatabase.openFavorites(this, false);
            }
            // Only history versus non-history is compared, so a change between two non-history
            // values keeps the current list.
            if (isHistory != wasHistory) {
                this.loadItems();
            }
        } catch (Exception e) {
            Log.e("Lansano", e.getMessage());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Pairs with the reopen in onRestart.
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * The message depends on the type. What confirming does is left to ConfirmClickListener, which
     * receives this activity.
     */
    final void showDialog()
    {
        boolean isHistory = "history".equals(this.type);
        Resources res = getResources();
        String message = isHistory ? res.getString(R.string.confirm_clear_history) : res.getString(R.string.confirm_clear_favorite);
        String ok = res.getString(R.string.ok);
        String cancel = res.getString(R.string.cancel);
        DialogInterface.OnClickListener confirmClickListener = new ConfirmClickListener(this);
        DialogInterface.OnClickListener cancelClickListener = new CancelClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(ok, confirmClickListener);
        builder.setNegativeButton(cancel, cancelClickListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
