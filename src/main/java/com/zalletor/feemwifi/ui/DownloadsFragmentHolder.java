package com.zalletor.feemwifi.ui;

// Holds the shared DownloadsFragment instance.
final class DownloadsFragmentHolder {

	/**
	 * Created once when this class is first loaded.
	 */
	static final DownloadsFragment instance = new DownloadsFragment();
}
