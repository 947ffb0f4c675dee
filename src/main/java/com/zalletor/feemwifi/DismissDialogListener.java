/*
 * Dialog button handler that keeps a reference to the main activity but takes no action when
 * clicked.
 */
package com.zalletor.feemwifi;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	DismissDialogListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
	}
}
