/*
 * Refreshes the downloads page: it shows the empty panel or the content panel depending on whether
 * the downloads table has rows. It also sets the time-left label and a speed label in whole
 * megabits per second from the app-wide counters.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.MediaUtils;

final class DownloadStatsUpdater implements Runnable {

	final DownloadsFragment fragment;

	DownloadStatsUpdater(DownloadsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {

		// Returns early when the fragment is detached, because its views can't be touched then.
		if(fragment.getActivity() == null || !fragment.isAdded())
			return;

		if(DataStore.getIds("downloads").size() == 0) {
			fragment.emptyPanel.setVisibility(View.VISIBLE);
			fragment.contentPanel.setVisibility(View.GONE);
		} else {
			fragment.emptyPanel.setVisibility(View.GONE);
			fragment.contentPanel.setVisibility(View.VISIBLE);
		}

		fragment.timeLeftLabel.setText(MediaUtils.formatDuration(FeemApp.getInstance().downloadTimeLeft));
		long bytesReceivedPerSecond = FeemApp.getInstance().bytesReceived;
		long bitsReceived = bytesReceivedPerSecond * 8;
		// Integer division truncates: 2,500,000 bytes is 20,000,000 bits, shown as 20 mbps, while
		// 100,000 bytes is 800,000 bits, shown as 0 mbps.
		long megabitsPerSecond = bitsReceived / 1000000;
		fragment.speedLabel.setText(megabitsPerSecond + " mbps");
	}
}
