/*
 * Find-peers label handler: each click asks FeemApp to start peer discovery.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

final class PeersFindPeersClickListener implements View.OnClickListener {
	final PeersFragment fragment;

	PeersFindPeersClickListener(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		FeemApp.startDiscovery();
	}
}
