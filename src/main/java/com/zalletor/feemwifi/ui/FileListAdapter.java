/*
 * Adapter for the file browser grid that adds file actions to the base list adapter. A header
 * click sets the selection of every path listed for that header in selectionsByDir. An icon click
 * toggles one path's selection. A row click opens a directory, or shows the open/delete popup menu
 * for a file.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import android.view.MenuInflater;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;

import java.io.File;
import java.util.ArrayList;

final class FileListAdapter extends ListItemAdapter {

	final FileBrowserFragment owner;

	FileListAdapter(FileBrowserFragment owner, String type, ArrayList items) {
		super(type, items);
		this.owner = owner;
	}

	@Override
	public final void onHeaderClicked(int position, String id, GridItemHolder holder, boolean selected) {

		super.onHeaderClicked(position, id, holder, selected);

		// The header id is the key into selectionsByDir; a header with no entry changes nothing.
		ArrayList selectedFiles = (ArrayList) FileBrowserFragment.selectionsByDir.get(id);

		if (selectedFiles == null) return;
		String selectValue = (selected) ? "true": "false";
		for (Object file : selectedFiles) {
			// All files under the header get the same value, matching the header's new state.
			DataStore.putRecord("filebrowser", (String) file, "selected", selectValue, true);
		}
	}

	@Override
	public final void onItemClicked(int position, String id, GridItemHolder holder) {

		super.onItemClicked(position, id, holder);

		File file = new File(id);
		if(file.isDirectory()) {
			// Opening a directory clears the selection table, because navigateTo does so.
			owner.navigateTo(new File(id));
		} else {
			// pop up a context menu
			PopupMenu popup = new PopupMenu(owner.getActivity(), holder.icon);
			MenuInflater inflater = popup.getMenuInflater();

			inflater.inflate(R.menu.menu_file_item, popup.getMenu());
			// The menu listener gets both the path string and a File made from that same path.
			popup.setOnMenuItemClickListener(new FileMenuListener(this, id, file));
			popup.show();
		}
	}

	@Override
	public final void onIconClicked(int position, String id, GridItemHolder holder) {

		super.onIconClicked(position, id, holder);

		String currentValue = DataStore.get("filebrowser", id, "selected");
		// A path with no stored value counts as not selected.
		if (currentValue == null)
			currentValue = "false";
		if(currentValue.equalsIgnoreCase("true")) {
			DataStore.putRecord("filebrowser", id, "selected", "false", true);
		} else {
			DataStore.putRecord("filebrowser", id, "selected", "true", true);
		}
	}
}
