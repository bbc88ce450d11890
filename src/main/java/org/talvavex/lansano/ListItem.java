/*
 * Custom row view that inflates its own layout and renders a CiyuEntity: the name, which is
 * colored red when the entity's type is 9, the tags with each run of ASCII or full-width commas
 * replaced by one ideographic space, and a detail line that pairs three labels with the radical,
 * total-stroke and extra-stroke values. The labels come from string resources and are loaded
 * lazily on first use, then cached per view.
 */
package org.talvavex.lansano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.talvavex.lansano.core.CiyuEntity;

public class ListItem extends LinearLayout {

    private TextView nameView;
    private TextView tagView;
    private TextView detailView;

    private CiyuEntity entity;

    /**
     * null means the label has not been read from resources yet; each getter fills its field once
     * and reuses it afterwards.
     */
    private String unitLabel = null;
    private String pinyinLabel = null;
    private String strokeLabel = null;

    public ListItem(Context context) {
        super(context);
        this.initViews();
    }

    public ListItem(Context context, AttributeSet attribute) {
        super(context, attribute);
        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this LinearLayout puts the inflated children inside the view itself, so the
        // findViewById calls below search this view.
        inflater.inflate(R.layout.list_item, this, true);
        this.nameView = (TextView)this.findViewById(R.id.item_name);
        this.tagView = (TextView)this.findViewById(R.id.item_tag);
        this.detailView = (TextView)this.findViewById(R.id.item_detail);
        afterInit();
    }

    private void afterInit() {
    }
    private String getUnitLabel() {
        if (this.unitLabel == null) {
            this.unitLabel = this.getContext().getResources().getString(R.string.item_unit);
        }
        return this.unitLabel;
    }
    private String getPinyinLabel() {
        if (this.pinyinLabel == null) {
            this.pinyinLabel = this.getContext().getResources().getString(R.string.item_pinyin);
        }
        return this.pinyinLabel;
    }
    private String getStrokeLabel() {
        if (this.strokeLabel == null) {
            this.strokeLabel = this.getContext().getResources().getString(R.string.item_stroke);
        }
        return this.strokeLabel;
    }

    public CiyuEntity getEntity() {
        return entity;
    }

    /**
     * A null entity clears all three texts but leaves the name's text color as the previous entity
     * set it.
     */
    public void setEntity(CiyuEntity entity) {
        this.entity = entity;
        if (this.entity == null) {
            this.nameView.setText("");
            this.tagView.setText("");
            this.detailView.setText("");
        } else {
            this.nameView.setText(this.entity.getName());
            // Type 9 selects the red color; every other type uses the item_text color.
            if (this.entity.getType() == 9) {
                this.nameView.setTextColor(this.getResources().getColor(R.color.red));
            } else {
                this.nameView.setTextColor(this.getResources().getColor(R.color.item_text));
            }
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
            String p = this.getUnitLabel() + " " + v;
            detail += p;
            v = String.valueOf(this.entity.getTotalStrokes());
            if (v == null) {
                v = "";
            }
            p = this.getPinyinLabel() + " " + v;
            detail += "\u3000" + p;
            v = String.valueOf(this.entity.getExtraStrokes());
            if (v == null) {
                v = "";
            }
            p = this.getStrokeLabel() + " " + v;
            detail += "\u3000" + p;
            this.detailView.setText(detail);
        }
    }
}
