/*
 * Posted by PeersFragment.updatePeersUi; it reads the contact count and discoveryProgress from
 * FeemApp at the moment it runs, not when it was posted.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

/**
 * Redraws the peers page from the contact count and discovery progress, then reloads contacts.
 * Must run on the UI thread.
 */
final class PeersRefreshTask implements Runnable {
	final PeersFragment fragment;

	PeersRefreshTask(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Skips the run when the fragment has been detached by the time the post executes.
		if (fragment.getActivity() == null || !fragment.isAdded()) {
			return;
		}

		int peersCount = FeemApp.getContactCount();
		if (peersCount == 0) {
			fragment.contentPanel.setVisibility(View.INVISIBLE);
			// With no peers, discoveryProgress 0 shows the empty panel and any other value shows the
			// searching panel.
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

		// Progress 0 or 100 is treated as idle: refresh shown, both labels hidden and blanked. Any
		// other value, e.g. 40, hides refresh and writes "40%" into both labels.
		if (FeemApp.getInstance().discoveryProgress == 0
				|| FeemApp.getInstance().discoveryProgress == 100) {
			fragment.refreshButton.setVisibility(View.VISIBLE);
			fragment.progressPercentLabel.setVisibility(View.INVISIBLE);
			fragment.progressLabel.setVisibility(View.INVISIBLE);
			fragment.progressPercentLabel.setText("");
			fragment.progressLabel.setText("");
		} else {
			fragment.refreshButton.setVisibility(View.INVISIBLE);
			fragment.progressPercentLabel.setVisibility(View.VISIBLE);
			fragment.progressLabel.setVisibility(View.VISIBLE);
			fragment.progressLabel.setText(FeemApp.getInstance().discoveryProgress + "%");
			fragment.progressPercentLabel.setText(FeemApp.getInstance().discoveryProgress + "%");

		}

		// restartLoader replaces loader 4 with a fresh ContactsLoader from onCreateLoader, and
		// forceLoad then starts its background load; the result arrives in
		// PeersFragment.onLoadFinished.
		fragment.getLoaderManager().restartLoader(4, null, fragment);
		
		android.content.Loader l = fragment.getLoaderManager().getLoader(4);
		l.forceLoad();
		
	}
}
