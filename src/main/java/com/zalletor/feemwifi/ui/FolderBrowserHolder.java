package com.zalletor.feemwifi.ui;

/**
 * Lazy singleton holder for FolderBrowserFragment
 *
 */
final class FolderBrowserHolder {

	/**
	 * Created once when this class is first used, so the fragment exists only after the first
	 * getInstance call.
	 */
	static final FolderBrowserFragment INSTANCE;
	
	static {
		INSTANCE = new FolderBrowserFragment();
	}
}
