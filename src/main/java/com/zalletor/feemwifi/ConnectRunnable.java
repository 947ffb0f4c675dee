package com.zalletor.feemwifi;

final class ConnectRunnable implements Runnable {

	final MainActivity activity;
	final String title;

	ConnectRunnable(MainActivity activity, String title) {
		super();
		this.activity = activity;
		this.title = title;
	}

	public final void run() {
		this.activity.selectItem(this.title);
	}
}
