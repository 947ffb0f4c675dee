package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.MainActivity;

/**
 * The peers page send button; switches the main activity to the Files view, where sending to the
 * selected peers starts.
 */
final class PeersSendClickListener implements View.OnClickListener {
	final PeersFragment fragment;

	PeersSendClickListener(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Only switches pages; nothing is sent and the peer selection is left as it is.
		MainActivity.getInstance().showPage("files");
	}
}
