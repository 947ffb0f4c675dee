/*
 * Handles the clear-downloads button by emptying the whole downloads table and flagging the shared
 * downloads fragment for a refresh.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.messaging.DataStore;

final class ClearDownloadsClickListener implements View.OnClickListener {

	final DownloadsFragment fragment;

	ClearDownloadsClickListener(DownloadsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {

		DataStore.clearTable("downloads");

		DownloadsFragment.getInstance().pendingRefresh = true;
	}
}
