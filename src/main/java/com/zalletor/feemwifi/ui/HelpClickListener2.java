package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.MainActivity;

/**
 * Switches the main activity to the help page; the fragment is unused here.
 */
final class HelpClickListener2 implements View.OnClickListener {
	final PeersFragment fragment;

	HelpClickListener2(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		MainActivity.getInstance().setTitle("help");
	}
}
