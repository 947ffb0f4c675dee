package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;

import java.util.ArrayList;

/**
 * Message list adapter; clicking a message opens a copy menu.
 */
final class MessageListAdapter
	extends ListItemAdapter {

	final MessagesFragment owner;
	
	MessageListAdapter(MessagesFragment parent, String helper, ArrayList<ListItem> list) {
		super(helper, list);
		this.owner=parent;
	}
	
	@Override
	public final void onItemClicked(int position, String id, GridItemHolder holder) {
		super.onItemClicked(position, id, holder);
		
		// The text is read at click time, so the copy has the stored text even if the list was
		// loaded earlier.
		final String text = DataStore.get("messages", id, "message");
		android.support.v7.widget.bn popupMenu = new android.support.v7.widget.bn(owner.getActivity(), holder.icon);
		popupMenu.a().inflate(R.menu.menu_chatitem,
				popupMenu.a);

		popupMenu
				.c = new CopyMenuListener(this, text);

		popupMenu.b.b();							
	}
}
