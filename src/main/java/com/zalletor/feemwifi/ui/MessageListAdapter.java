/*
 * Adapter for the chat message list that opens a copy popup when a message is tapped. The tapped
 * item's id is used as the message key in DataStore's messages table. The message text read there
 * is handed to a CopyMenuListener.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;

import java.util.ArrayList;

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
		
		// Read at tap time, so the copied text is whatever DataStore holds at that moment.
		final String text = DataStore.get("messages", id, "message");
		PopupMenu popupMenu = new PopupMenu(owner.getActivity(), holder.icon);
		popupMenu.getMenuInflater().inflate(R.menu.menu_chatitem,
				popupMenu.getMenu());

		popupMenu
				.setOnMenuItemClickListener(new CopyMenuListener(this, text));

		popupMenu.show();							
	}
}
