/*
 * Adapter for the peers grid: an icon tap toggles the contact's "selected" flag in DataStore, and
 * an item tap pops up the peers menu anchored on the item's icon.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import android.view.MenuInflater;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;

import java.util.ArrayList;

final class PeersAdapter extends ListItemAdapter {
	final PeersFragment fragment;

	PeersAdapter(PeersFragment fragment, String tag, ArrayList items) {
		super(tag, items);
		this.fragment = fragment;
	}

	@Override
	public void onIconClicked(int position, String key, GridItemHolder item) {
		super.onIconClicked(position, key, item);
		String selected = DataStore.get("contacts", key, "selected");
		// A missing flag counts as "false", so the first tap stores "true"; the comparison ignores
		// case, so "TRUE" also flips to "false".
		selected = (selected != null ? selected : "false");
		if (selected.equalsIgnoreCase("true")) {
			DataStore.put("contacts", key, "selected", "false");
		} else {
			DataStore.put("contacts", key, "selected", "true");
		}
		// Broadcasts the change under the "peers" tag for this contact id, after the new flag has
		// been written.
		DataStore.broadcastChange("peers", key);
	}

	@Override
	public void onItemClicked(int position, String key, GridItemHolder item) {
		super.onItemClicked(position, key, item);

		PopupMenu popup = new PopupMenu(fragment.getActivity(), item.icon);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_peers, popup.getMenu());
		// The listener keeps the contact id so the menu's chat entry can select this peer.
		popup.setOnMenuItemClickListener(new PeerMenuListener(this, key));

		popup.show();
	}
}
