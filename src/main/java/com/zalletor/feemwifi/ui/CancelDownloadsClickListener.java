/*
 * Handles the cancel-downloads button by marking every download whose status is "downloading" or
 * "queued" as "unknown" in the downloads table. It then flags the shared downloads fragment so its
 * list is refreshed.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.messaging.DataStore;

import java.util.List;

final class CancelDownloadsClickListener implements View.OnClickListener {

	final DownloadsFragment fragment;

	CancelDownloadsClickListener(DownloadsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {

		List<String> ids = DataStore.getIds("downloads");
		for(String id: ids) {

			String status = DataStore.get("downloads", id, "status");
			// The status check ignores case; other statuses such as finished ones are left alone.
			if(status.equalsIgnoreCase("downloading") || status.equalsIgnoreCase("queued"))
				DataStore.putRecord("downloads", id, "status", "unknown", false);
		}

		// The flag is set on the shared instance, not on the fragment passed in.
		DownloadsFragment.getInstance().pendingRefresh = true;
	}
}
