package com.zalletor.feemwifi.ui;

// Holds the instance returned by FileBrowserFragment.getInstance().
final class FileBrowserHolder {

	/**
	 * Created once when this class is first loaded.
	 */
	static final FileBrowserFragment instance = new FileBrowserFragment();
}
