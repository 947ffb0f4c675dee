/*
 * Handles the negative button of the single-file delete dialog; it does nothing, so the file is
 * kept and the dialog is just closed.
 */
package com.zalletor.feemwifi.ui;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

	final FileMenuListener parent;

	DeleteCancelListener(FileMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {

	}
}
