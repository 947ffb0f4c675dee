/*
 * Posted by PeersFragment.updateStatus; applies the same panel and progress rules as
 * PeersRefreshTask but leaves the contacts loader alone.
 */
package com.zalletor.feemwifi.ui;

import android.util.Log;
import android.view.View;

import com.zalletor.feemwifi.FeemApp;

final class PeersStatusUpdater implements Runnable {
	final PeersFragment fragment;

	PeersStatusUpdater(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// refreshButton stays null until onCreateView runs, so this also skips when the page has
		// no views yet.
		if (fragment.getActivity() == null || !fragment.isAdded() || fragment.refreshButton == null) {
			return;
		}

		int peersCount = FeemApp.getContactCount();
		// No contacts and progress 0 shows the empty panel; no contacts with any other progress
		// shows the searching panel; one or more contacts shows only the content panel.
		if (peersCount == 0) {
			fragment.contentPanel.setVisibility(View.INVISIBLE);
			if (FeemApp.getInstance().discoveryProgress == 0) {
				fragment.emptyPanel.setVisibility(View.VISIBLE);
				fragment.searchingPanel.setVisibility(View.INVISIBLE);
			} else {
				fragment.emptyPanel.setVisibility(View.INVISIBLE);
				fragment.searchingPanel.setVisibility(View.VISIBLE);
			}
		} else {
			fragment.contentPanel.setVisibility(View.VISIBLE);
			fragment.emptyPanel.setVisibility(View.INVISIBLE);
			fragment.searchingPanel.setVisibility(View.INVISIBLE);
		}

		// 0 and 100 both count as idle; e.g. 65 hides refresh and shows "65%" in both labels. Each
		// branch also logs at error level under the "peers" tag.
		if (FeemApp.getInstance().discoveryProgress == 0
				|| FeemApp.getInstance().discoveryProgress == 100) {
			Log.e("peers", "setting refresh to visible");
			fragment.refreshButton.setVisibility(View.VISIBLE);
			fragment.progressPercentLabel.setVisibility(View.INVISIBLE);
			fragment.progressLabel.setVisibility(View.INVISIBLE);
			fragment.progressPercentLabel.setText("");
			fragment.progressLabel.setText("");
		} else {
			Log.e("peers", "setting refresh to invisible");
			fragment.refreshButton.setVisibility(View.INVISIBLE);
			fragment.progressPercentLabel.setVisibility(View.VISIBLE);
			fragment.progressLabel.setVisibility(View.VISIBLE);
			fragment.progressLabel.setText(FeemApp.getInstance().discoveryProgress + "%");
			fragment.progressPercentLabel.setText(FeemApp.getInstance().discoveryProgress + "%");
		}
	}
}
