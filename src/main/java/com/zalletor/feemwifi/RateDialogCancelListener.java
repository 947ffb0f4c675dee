/*
 * Cancel handler for the rating prompt that keeps its creating task but takes no action on click.
 */
package com.zalletor.feemwifi;

import android.content.DialogInterface;

final class RateDialogCancelListener implements DialogInterface.OnClickListener {

	final RateDialogTask task;

	RateDialogCancelListener(RateDialogTask task) {
		super();
		this.task = task;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
	}
}
