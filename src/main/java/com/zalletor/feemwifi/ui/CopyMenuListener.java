/*
 * Copies a chat message's text to the system clipboard when the copy entry of its popup menu is
 * chosen. MessageListAdapter creates one listener per popup and passes it the text it read from
 * DataStore. Below API level 11 the listener uses the legacy text clipboard, and from 11 upward it
 * uses the ClipData clipboard.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.MenuItem;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;

final class CopyMenuListener implements PopupMenu.OnMenuItemClickListener{
	
	final MessageListAdapter owner;
	final String text; 
	
	CopyMenuListener(MessageListAdapter parent, String text){
		this.owner=parent;
		this.text = text;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.menu_copy) {
			// HONEYCOMB is API level 11. Older devices only have android.text.ClipboardManager,
			// which takes plain text directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) FeemApp
						.getInstance().getSystemService(
								FeemApp.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) FeemApp
						.getInstance().getSystemService(
								FeemApp.CLIPBOARD_SERVICE);
				ClipData clip = ClipData
						.newPlainText("Copied Text", text);
				clipboard.setPrimaryClip(clip);
			}
		}
		// Returns true for every item, so the click counts as handled even when it is not the copy
		// entry.
		return true;
	}

}
