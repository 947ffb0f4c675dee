/*
 * Click handler that calls startHotspot on the activity's transfer manager, passing the activity's
 * wifi manager and the activity itself.
 */
package com.zalletor.feemwifi;

import android.view.View;

final class HotspotButtonListener implements View.OnClickListener {

	final MainActivity activity;

	HotspotButtonListener(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	public final void onClick(View view) {
		this.activity.transferManager.startHotspot(this.activity.wifiManager, this.activity);
	}
}
