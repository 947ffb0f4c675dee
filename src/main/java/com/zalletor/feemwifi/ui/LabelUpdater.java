/*
 * Runs on the UI thread to show the selected peers and their count on the messages page, then
 * reloads the message list through loader 7. It does nothing when the fragment has no activity or
 * is not added. It skips each label that has not yet been created.
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;

final class LabelUpdater implements Runnable {
	final MessagesFragment fragment;
	
	LabelUpdater(MessagesFragment owner){
		this.fragment=owner;
	}
	
	@Override
	public void run() {

		if (fragment.getActivity() != null) {
			if (fragment.isAdded()) {

				if (fragment.selectedPeersLabel != null)
					fragment.selectedPeersLabel.setText(FeemApp
							.getSelectedAddresses());
				if (fragment.selectedCountLabel != null)
					fragment.selectedCountLabel.setText(""
							+ FeemApp.getSelectedCount());
	
				fragment.getLoaderManager().restartLoader(7, null, fragment);
				fragment.getLoaderManager().getLoader(7).forceLoad();
			}
		}

	}
}
