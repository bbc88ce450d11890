/*
 * A list row view that inflates ciyu_list_item into itself and shows a CiyuEntity's title and
 * detail in two text views; setEntity both stores the entity and refreshes the text.
 */
package org.talvavex.lansano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.talvavex.lansano.b.CiyuEntity;

public class CiyuListItem extends LinearLayout {

	private CiyuEntity entity;
	private TextView titleView;
	private TextView detailView;

	public CiyuListItem(Context context) {
		super(context);
		initView();
	}

	public CiyuListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true makes the inflated views children of this layout, so
		// the findViewById calls below can find them.
		inflater.inflate(R.layout.ciyu_list_item, this, true);

		titleView = (TextView) findViewById(R.id.item_title);
		detailView = (TextView) findViewById(R.id.item_detail);

		afterInit();
	}

	private void afterInit() {
	}

	public CiyuEntity getEntity() {
		return entity;
	}

	public void setEntity(CiyuEntity entity) {
		this.entity = entity;
		// A null entity clears both views to empty text instead of failing.
		String title = (this.entity == null ? "" : this.entity.getTitle());
		titleView.setText(title);
		String detail = (this.entity == null ? "" : this.entity.getDetail());
		detailView.setText(detail);
	}

}
