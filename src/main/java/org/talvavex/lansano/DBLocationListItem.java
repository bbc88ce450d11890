/*
 * A list row that shows whether the database is on the SD card and offers a button to download or
 * remove it. initView reads that state from MyApplication into downloading and sets the button and
 * status text from it. startDownload shows a progress dialog and starts a DatabaseDownloader whose
 * DBLocationDownloadCallback receives this row and the current state. saveDownloadState writes a
 * new state back to MyApplication.
 */
package org.talvavex.lansano;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import org.talvavex.lansano.a.DatabaseDownloader;

public class DBLocationListItem extends LinearLayout {

	private final String tag = "Lansano";
	private TextView statusView;
	private Button actionButton;

	/**
	 * Package-private so other classes in the package can reach them. downloading is true when the
	 * database is already on the card, not while a transfer runs.
	 */
	ProgressDialog progressDialog;
	boolean downloading = false;

	public DBLocationListItem(Context context) {
		super(context);
		initView();
	}

	public DBLocationListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.db_location_list_item, this, true);

		statusView = (TextView) findViewById(R.id.location_status_txt);
		actionButton = (Button) findViewById(R.id.location_action);
		bindListener();

		downloading = MyApplication.getInstance().isDbInSdCard();
		updateViews(downloading);
	}

	private void showToast(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The parameter hides the field. true shows the remove label and downloaded status, and false
	 * shows the download label and not-downloaded status.
	 */
	private void updateViews(boolean downloading) {
		if (!downloading) {
			actionButton.setText(getContext().getResources().getString(
					R.string.download));
			statusView.setText(getContext().getResources().getString(
					R.string.status_not_downloaded));
		} else {
			actionButton.setText(getContext().getResources().getString(
					R.string.remove));
			statusView.setText(getContext().getResources().getString(
					R.string.status_downloaded));
		}
	}

	private void bindListener() {
		actionButton.setOnClickListener(new DBLocationListItemClickListener(
				this));
	}

	final void saveDownloadState(boolean downloading) {
		MyApplication.getInstance().setDbInSdCard(downloading);
	}

	final void startDownload() {
		try {
			boolean downloaded = downloading;
			String message = null;
			// If the database is already present, the action is a removal. The SD card check is
			// skipped and the downloader is built with false (!downloaded).
			if (downloaded) {
				message = getContext().getResources().getString(R.string.remove);
			} else {
				message = getContext().getResources()
						.getString(R.string.download);

				// check sdcard available
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					showToast(getContext().getResources().getString(
							R.string.sdcard_unavailable));

					return;
				}
			}
			DatabaseDownloader downloader = new DatabaseDownloader(
					getContext(), !downloaded);

			progressDialog = ProgressDialog.show(getContext(), "", message);

			DBLocationDownloadCallback dlc = new DBLocationDownloadCallback(
					this, downloaded);
			downloader.setListener(dlc);
			downloader.prepare();
			downloader.start();
		} catch (Exception e) {
			// The dialog is only created after the downloader is built, so here it may be null or
			// never shown.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Log.e(tag, e.getMessage());
		}
	}

}
