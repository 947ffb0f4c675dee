/*
 * Handles the file popup menu: "open" passes the file to the app to open, and "delete" shows a
 * confirmation dialog naming the file. The OK and Cancel buttons of that dialog get
 * DeleteConfirmListener and DeleteCancelListener, which reach the adapter and fragment through
 * owner.
 */
package com.zalletor.feemwifi.ui;

import android.app.AlertDialog;
import android.widget.PopupMenu;
import android.view.MenuItem;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;

import java.io.File;

final class FileMenuListener implements PopupMenu.OnMenuItemClickListener {

	final FileListAdapter owner;
	final String path;
	final File file;

	FileMenuListener(FileListAdapter owner, String path, File file) {

		this.owner = owner;
		this.path = path;
		this.file = file;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {

		if(menuItem.getItemId() == R.id.menu_open) {

			File file = new File(path);
			FeemApp.getInstance().openFile(file);
		}

		if(menuItem.getItemId() == R.id.menu_delete) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(owner.owner.getActivity());
			dialog.setMessage(String.format(owner.owner.getActivity().getString(R.string.ARE_YOU_SURE), file.getName()));
			dialog.setPositiveButton(R.string.OK, new DeleteConfirmListener(this));
			dialog.setNegativeButton(R.string.CANCEL, new DeleteCancelListener(this));

			dialog.show();
		}

		// Returning true tells the popup that the click was handled, for any menu item.
		return true;
	}
}
