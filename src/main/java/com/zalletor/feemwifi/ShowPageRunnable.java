/*
 * Carries a page tag to the UI thread, where run passes it to MainActivity.selectItem.
 */
package com.zalletor.feemwifi;

final class ShowPageRunnable implements Runnable {

	final MainActivity activity;
	final String tag;

	ShowPageRunnable(MainActivity activity, String tag) {
		super();
		this.activity = activity;
		this.tag = tag;
	}

	public final void run() {
		this.activity.selectItem(this.tag);
	}
}
