/*
 * A generic list row that inflates common_list_item into itself and exposes two setters: one for
 * the title and subtitle text, and one for showing the indicator image.
 */
package org.talvavex.lansano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultListItem extends LinearLayout {

	private TextView titleView;
	private TextView subtitleView;
	private ImageView indicatorView;

	public DefaultListItem(Context context) {
		super(context);
		initView();
	}

	public DefaultListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_list_item, this, true);

		titleView = (TextView) findViewById(R.id.title_view);
		subtitleView = (TextView) findViewById(R.id.subtitle_view);
		indicatorView = (ImageView) findViewById(R.id.indicator_view);

		afterInit();
	}

	private void afterInit() {
	}

	public void setShowIndicator(boolean show) {
		// GONE, unlike INVISIBLE, also frees the indicator's space, so a hidden indicator takes no
		// room in the row.
		int visibility = show ? View.VISIBLE : View.GONE;
		indicatorView.setVisibility(visibility);
	}

	/**
	 * Both texts are always set together; to change one, pass the other's current value again.
	 */
	public void setTitle(String title, String subtitle) {
		titleView.setText(title);
		subtitleView.setText(subtitle);
	}

}
