/*
 * Dialog button handler that ends the main activity by calling finish on it when clicked.
 */
package com.zalletor.feemwifi;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	FinishDialogListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		this.activity.finish();
	}
}
