/*
 * Dialog button handler that holds the main activity but ignores clicks, so the dialog's default
 * dismissal is the only effect.
 */
package com.zalletor.feemwifi;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	NoOpDialogListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
	}
}
