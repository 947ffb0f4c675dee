/*
 * Handles a peer's popup menu: the chat entry selects that peer in FeemApp and opens the
 * "messages" page, and every click, matching or not, returns true to consume it.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import android.view.MenuItem;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.free.R;

final class PeerMenuListener implements PopupMenu.OnMenuItemClickListener {
	final PeersAdapter adapter;
	final String peerId;

	PeerMenuListener(PeersAdapter adapter, String peerId) {
		this.adapter = adapter;
		this.peerId = peerId;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_chat) {
			FeemApp.selectContact(peerId);
			MainActivity.getInstance().showPage("messages");
		}
		return true;
	}

}
