/*
 * Handles the rate dialog's OK button: it first commits a flag marking the user as having rated,
 * then opens the store page through FeemApp.openUrl.
 */
package com.zalletor.feemwifi;

import android.content.DialogInterface;

import com.zalletor.feemwifi.messaging.AppSettings;

final class RateDialogOkListener implements DialogInterface.OnClickListener {

	final RateDialogTask task;

	RateDialogOkListener(RateDialogTask task) {
		super();
		this.task = task;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		AppSettings.getInstance().getPreferences().edit().putBoolean(AppSettings.keyUserAlreadyRated, true).commit();
		FeemApp.getInstance().openUrl("market://details?id=com.zalletor.feemwifi");
	}
}
