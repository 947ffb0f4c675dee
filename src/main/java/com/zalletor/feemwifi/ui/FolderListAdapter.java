/*
 * Adapter for the folder browser grid that answers a tap on a folder cell or its icon with a popup
 * menu for that folder. The item id is treated as a file path. Writable folders get the folder
 * browser menu and others get only the open menu. FolderMenuListener then acts on the choice
 * through the fragment this adapter keeps.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import android.view.MenuInflater;

import com.zalletor.feemwifi.free.R;

import java.io.File;
import java.util.ArrayList;

final class FolderListAdapter extends ListItemAdapter{

	final FolderBrowserFragment fragment;
	
	FolderListAdapter(FolderBrowserFragment owner, String helper, ArrayList<ListItem> list) {
		super(helper, list);
		this.fragment=owner;
	}
	
	private void showFolderMenu(String id, GridItemHolder holder){
		
		final File folder = new File(id);
		// The popup is anchored on the tapped cell's icon view.
		PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), holder.icon);
		MenuInflater inflater = popupMenu.getMenuInflater();
		// Writability is checked when the menu opens, not when the list was loaded.
		if(folder.canWrite()){
			inflater.inflate(R.menu.menu_folder_browser, popupMenu.getMenu());
			
		} else {
			inflater.inflate(R.menu.menu_open, popupMenu.getMenu());
			
		}
		popupMenu.setOnMenuItemClickListener(new FolderMenuListener(this, folder, id)); 
					
		
		popupMenu.show();		
	}
	@Override
	public final void onHeaderClicked(int position, String id, GridItemHolder holder, boolean heldLong) {
		// Header taps only get the base behaviour, and no menu is shown for them.
		super.onHeaderClicked(position, id, holder, heldLong);
	}
	@Override
	public final void onItemClicked(int position, String id, GridItemHolder holder) {
		super.onItemClicked(position, id, holder);
		showFolderMenu(id, holder);
	}
	
	@Override
	public final void onIconClicked(int position, String id, GridItemHolder holder){
		super.onIconClicked(position, id, holder);
		showFolderMenu(id, holder);
	}
}
