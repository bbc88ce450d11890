/*
 * Row view with an action button that renders a CiyuEntity. It shows the name, the tags with runs
 * of commas turned into ideographic spaces, and a detail line in the form "radical + extra =
 * total" followed by a resource label. Clicks on the button go to an ActionClickListener built
 * around this view, and the ActionListener set through setOnActionListener is kept next to the
 * entity in package-visible fields.
 */
package org.talvavex.lansano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.talvavex.lansano.core.CiyuEntity;

public class ListItemInfo extends LinearLayout {

    /**
     * Package-visible, like actionListener, so helper classes in this package can read the row's
     * current entity.
     */
    CiyuEntity entity;

    private TextView nameView;
    private TextView tagView;
    private TextView detailView;
    private Button actionButton;

    private String addLabel = null;

    ActionListener actionListener;

    public ListItemInfo(Context context) {
        super(context);
        this.initViews();
    }

    public ListItemInfo(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_info, this, true);
        this.nameView = (TextView)this.findViewById(R.id.info_name);
        this.tagView = (TextView)this.findViewById(R.id.info_tag);
        this.detailView = (TextView)this.findViewById(R.id.info_detail);
        this.actionButton = (Button)this.findViewById(R.id.item_action);
        // A focusable button inside a ListView row would take the row's clicks, so it is made
        // non-focusable to keep item clicks on the list working.
        this.actionButton.setFocusable(false);
        this.bindListeners();
    }

    private void bindListeners() {
        this.actionButton.setOnClickListener(new ActionClickListener(this));
    }

    /**
     * Read from resources on first use and then cached; null means not yet loaded.
     */
    private String getAddLabel() {
        if (this.addLabel == null) {
            this.addLabel = this.getContext().getResources().getString(R.string.item_add);
        }
        return this.addLabel;
    }

    public CiyuEntity getEntity() {
        return entity;
    }

    public void setEntity(CiyuEntity entity) {
        this.entity = entity;
        if (this.entity == null) {
            this.nameView.setText("");
            this.tagView.setText("");
            this.detailView.setText("");
        } else {
            this.nameView.setText(this.entity.getName());
            String tag = this.entity.getTags();
            if (tag == null) {
                tag = "";
            }
            tag = tag.replaceAll("[\\,\uff0c]+", "\u3000");
            this.tagView.setText(tag);
            String detail = "";
            String v = this.entity.getRadical();
            if (v == null) {
                v = "";
            }
            String p = v;
            detail += p;

            v = String.valueOf(this.entity.getTotalStrokes());
            if (v == null) {
                v = "";
            }
            // The total is kept aside because it is printed last, after the extra value.
            String total = v;
            detail += " + ";
            v = String.valueOf(this.entity.getExtraStrokes());
            if (v == null) {
                v = "";
            }
            p = v;
            detail += p;

            detail += " = ";
            // Example: radical "口", total 5 and extra 3 give "口 + 3 = 5" followed by the add
            // label.
            detail += total + this.getAddLabel();

            this.detailView.setText(detail);
        }
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }
}
