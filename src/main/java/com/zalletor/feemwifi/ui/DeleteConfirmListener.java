/*
 * Handles the positive button of the single-file delete dialog. It deletes the chosen file or
 * folder tree through the file browser fragment, then reloads that fragment's current directory.
 */
package com.zalletor.feemwifi.ui;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final FileMenuListener parent;

	DeleteConfirmListener(FileMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {

		// parent.owner.owner leads from the menu listener to its adapter and then to the
		// FileBrowserFragment.
		parent.owner.owner.deleteRecursively(parent.file);

		FileBrowserFragment.getInstance().navigateTo(parent.owner.owner.currentDir);
	}
}
