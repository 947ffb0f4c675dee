/*
 * Photos send button handler: with nothing selected it shows the SELECT_A_FILE toast, otherwise it
 * sets the shared ReceiversFragment's uploadTag to "photos" before opening the "filereceivers"
 * page.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;
import android.widget.Toast;

import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.free.R;

import java.util.List;

final class PhotosSendClickListener implements View.OnClickListener {
	final PhotosFragment fragment;

	PhotosSendClickListener(PhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// The selection is read from DataStore at click time.
		List<String> files = PhotosFragment.getSelectedPhotos();
		if (files.size() == 0) {
			Toast.makeText(fragment.getActivity(), R.string.SELECT_A_FILE,
					Toast.LENGTH_LONG).show();
		} else {
			ReceiversFragment receivers = ReceiversFragment.getInstance();
			receivers.uploadTag = "photos";
			MainActivity.getInstance().showPage("filereceivers");
		}
	}

}
