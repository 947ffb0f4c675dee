/*
 * Handles the positive button of the trash dialog: it deletes each selected path, including whole
 * folder trees, through the file browser fragment. It then reloads the current directory, which
 * also clears the selection table.
 */
package com.zalletor.feemwifi.ui;

import android.content.DialogInterface;

import java.io.File;
import java.util.List;

final class TrashConfirmListener implements DialogInterface.OnClickListener {

	final FileBrowserTrashClickListener owner;
	final List paths;

	TrashConfirmListener(FileBrowserTrashClickListener owner, List paths) {
		this.owner = owner;
		this.paths = paths;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {

		// paths is the copy taken when the dialog was built, so later selection changes don't
		// affect it.
		for(String path : (List<String>)paths) {
			File entry = new File(path);
			owner.owner.deleteRecursively(entry);
		}

		FileBrowserFragment.getInstance().navigateTo(owner.owner.currentDir);
	}
}
