/*
 * Refresh button handler: like the find-peers label, each click starts peer discovery through
 * FeemApp.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

final class PeersRefreshClickListener implements View.OnClickListener {
	final PeersFragment fragment;

	PeersRefreshClickListener(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		FeemApp.startDiscovery();
	}
}
