/*
 * Refreshes the main activity's hotspot label, hotspot icon and network title from the current
 * device state. The title is normally the wifi SSID. It becomes the app display name when the
 * hotspot is on and the SSID reads as unknown, or a not-connected message when neither wifi nor
 * the hotspot is active. Discovery restarts only when that title changes.
 */
package com.zalletor.feemwifi;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DeviceInfo;
import com.zalletor.feemwifi.messaging.Icons;

final class StatusUpdater implements Runnable {

	final MainActivity activity;

	StatusUpdater(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	public final void run() {
		String ssid = DeviceInfo.getSsid();
		if (ssid == null) {
			// A null SSID falls back to a placeholder so the later string comparisons have a value
			// to work on.
			ssid = "unknown_network";
		}
		boolean hotspotOff;
		if (this.activity.isHotspotEnabled()) {
			this.activity.adhocLabel.setText(this.activity.getString(R.string.PERSONAL_WIFI_IS_ON));
			this.activity.adhocIcon.setText(Icons.hotspotOn);
			ssid = ssid.equalsIgnoreCase("<unknown ssid>") ? DeviceInfo.getAppDisplayName() : ssid;
			hotspotOff = false;
		} else {
			this.activity.adhocLabel.setText(this.activity.getString(R.string.PERSONAL_WIFI_IS_OFF));
			this.activity.adhocIcon.setText(Icons.hotspotOff);
			hotspotOff = true;
		}
		// only without an own hotspot does a missing wifi connection count as offline
		if (!((ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() && hotspotOff) {
			ssid = this.activity.getString(R.string.NOT_CONNECTED_TO_WIFI);
		}
		if (!this.activity.titleText.equalsIgnoreCase(ssid)) {
			this.activity.titleText = ssid;
			FeemApp.startDiscovery();
			this.activity.ssidLabel.setText(ssid);
		}
	}
}
