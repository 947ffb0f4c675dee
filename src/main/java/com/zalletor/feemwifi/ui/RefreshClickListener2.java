package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

/**
 * Starts peer discovery when the refresh button is tapped; the fragment itself is unused here.
 */
final class RefreshClickListener2 implements View.OnClickListener {
	final PeersFragment fragment;

	RefreshClickListener2(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		FeemApp.startDiscovery();
	}
}
