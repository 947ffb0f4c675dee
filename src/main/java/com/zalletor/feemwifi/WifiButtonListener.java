/*
 * Click handler with the same effect as the hotspot button: it calls startHotspot on the transfer
 * manager with the activity's wifi manager.
 */
package com.zalletor.feemwifi;

import android.view.View;

final class WifiButtonListener implements View.OnClickListener {

	final MainActivity activity;

	WifiButtonListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.transferManager.startHotspot(this.activity.wifiManager, this.activity);
	}
}
