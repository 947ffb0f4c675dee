package com.zalletor.feemwifi.ui;

/**
 * Lazy singleton holder for HelpFragment
 * 
 * 
 */
final class HelpFragmentHolder {

	/**
	 * Created once when this class is first used.
	 */
	static final HelpFragment INSTANCE;

	static {
		INSTANCE = new HelpFragment();
	}
}
