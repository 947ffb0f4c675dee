package com.zalletor.feemwifi.ui;

/**
 * Lazy singleton holder for MessagesFragment
 *
 */
final class MessagesFragmentHolder {

	/**
	 * Created once when this class is first used.
	 */
	static final MessagesFragment INSTANCE;
	
	static {
		INSTANCE = new MessagesFragment();
	}
}
