/*
 * Chat button handler: each click switches the main activity to the "messages" page, without
 * selecting any contact.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.MainActivity;

final class ChatClickListener implements View.OnClickListener {
	final PeersFragment fragment;

	ChatClickListener(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		MainActivity.getInstance().showPage("messages");
	}
}
