/*
 * Handles the folder popup. Choosing select stores the folder path as the downloads path in the
 * app preferences and switches to the settings page. Choosing open makes the folder browser list
 * that folder. Both actions run only if the file is still a directory when the item is clicked.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;

import java.io.File;

final class FolderMenuListener implements PopupMenu.OnMenuItemClickListener {
	final FolderListAdapter owner;
	final File file;
	final String path;
	
	FolderMenuListener(FolderListAdapter owner, final File file, String path){
		this.owner=owner;
		this.file = file;
		this.path = path;
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if(item.getItemId()==R.id.menu_select && file.isDirectory()){
			// Selecting an unwritable folder only shows a toast and leaves the setting unchanged.
			if(!file.canWrite())
				Toast.makeText(owner.fragment.getActivity(), "Folder is not writable", Toast.LENGTH_LONG).show();
			else {
				AppSettings settings = AppSettings.getInstance();
				String selectedPath = this.path;
				// A null or empty path is not written, but the settings page is still shown.
				if (selectedPath != null && selectedPath.length() > 0) {
					settings.getPreferences().edit().putString(AppSettings.keyDownloadsPath, selectedPath).commit();
				}
				MainActivity.getInstance().showPage("settings");
				
			}
		} else if(item.getItemId()==R.id.menu_open && file.isDirectory()){
			owner.fragment.navigateTo(file);
				
		}
		// True marks the click as handled for every item.
		return true;
	}
}
