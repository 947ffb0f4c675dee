package com.zalletor.feemwifi.ui;

import android.view.View;

/**
 * The peers page send button; a tap currently does nothing.
 */
final class SendClickListener4 implements View.OnClickListener {
	final PeersFragment fragment;

	SendClickListener4(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
	}
}
