/*
 * Handles the send button: with nothing selected it shows a toast; otherwise it tags the upload as
 * "files" on the receivers fragment and switches to the "filereceivers" page. The selection stays
 * in the store for that page to read.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;
import android.widget.Toast;

import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.free.R;

import java.util.List;

final class FileBrowserSendClickListener implements View.OnClickListener {

	final FileBrowserFragment fragment;

	FileBrowserSendClickListener(FileBrowserFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {

		List selectedFiles = FileBrowserFragment.getSelectedFiles();
		if(selectedFiles.size() == 0) {
			Toast.makeText(fragment.getActivity(), R.string.SELECT_A_FILE, Toast.LENGTH_LONG).show();
		} else {

			ReceiversFragment.getInstance().uploadTag = "files";
			MainActivity.getInstance().showPage("filereceivers");
		}
	}
}
