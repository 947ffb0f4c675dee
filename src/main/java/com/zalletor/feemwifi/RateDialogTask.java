/*
 * UI-thread job that builds and shows the rating prompt on the current main activity. The OK
 * button is handled by RateDialogOkListener, and the cancel button does nothing.
 */
package com.zalletor.feemwifi;

import android.app.AlertDialog;

import com.zalletor.feemwifi.free.R;

final class RateDialogTask implements Runnable {

	final MonitorTask monitor;

	RateDialogTask(MonitorTask monitor) {
		super();
		this.monitor = monitor;
	}

	public final void run() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.getInstance());
		alertBuilder.setMessage(MainActivity.getInstance().getString(R.string.RATE_FEEM));
		alertBuilder.setPositiveButton(R.string.OK, new RateDialogOkListener(this));
		alertBuilder.setNegativeButton(R.string.CANCEL, new RateDialogCancelListener(this));
		alertBuilder.show();
	}
}
