/*
 * Need-help label handler: each click switches the main activity to the "help" page.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.MainActivity;

final class PeersHelpClickListener implements View.OnClickListener {
	final PeersFragment fragment;

	PeersHelpClickListener(PeersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		MainActivity.getInstance().showPage("help");
	}
}
