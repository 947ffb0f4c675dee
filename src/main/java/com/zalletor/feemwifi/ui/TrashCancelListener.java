/*
 * Handles the negative button of the trash dialog; it does nothing, so the selected files are kept
 * and the dialog just closes.
 */
package com.zalletor.feemwifi.ui;

import android.content.DialogInterface;

final class TrashCancelListener implements DialogInterface.OnClickListener {

	final FileBrowserTrashClickListener owner;

	TrashCancelListener(FileBrowserTrashClickListener ownser) {
		this.owner = ownser;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {

	}
}
