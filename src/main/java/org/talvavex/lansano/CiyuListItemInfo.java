/*
 * A list row like CiyuListItem that adds an action button. initView inflates ciyu_list_item_info,
 * finds the views and gives the button a CiyuListItemInfoClickListener built around this row.
 * entity and actionListener are package-private, leaving them reachable from other classes in the
 * package. setOnActionListener only stores the listener, and setEntity stores the entity and
 * refreshes the text.
 */
package org.talvavex.lansano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.talvavex.lansano.b.CiyuEntity;

public class CiyuListItemInfo extends LinearLayout {

	CiyuEntity entity;
	private TextView titleView;
	private TextView detailView;

	private Button actionButton;

	ActionListener actionListener;

	public CiyuListItemInfo(Context context) {
		super(context);
		initView();
	}

	public CiyuListItemInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ciyu_list_item_info, this, true);

		titleView = (TextView) findViewById(R.id.info_item_title);
		detailView = (TextView) findViewById(R.id.info_item_detail);

		actionButton = (Button) findViewById(R.id.info_action);
		// A focusable child button in a list row keeps the row itself from taking item clicks, so
		// focus is turned off here.
		actionButton.setFocusable(false);

		bindListeners();

	}

	private void bindListeners() {
		actionButton.setOnClickListener(new CiyuListItemInfoClickListener(this));
	}

	public CiyuEntity getEntity() {
		return entity;
	}

	public void setEntity(CiyuEntity entity) {
		this.entity = entity;
		// A null entity shows empty title and detail.
		String title = (this.entity == null ? "" : this.entity.getTitle());
		titleView.setText(title);
		String detail = (this.entity == null ? "" : this.entity.getDetail());
		detailView.setText(detail);

	}

	public void setOnActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

}
