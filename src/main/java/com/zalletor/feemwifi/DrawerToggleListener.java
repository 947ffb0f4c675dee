package com.zalletor.feemwifi;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class DrawerToggleListener implements View.OnClickListener {

	final MainActivity activity;

	DrawerToggleListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (!DrawerLayout.g(this.activity.drawerList)) {
			this.activity.drawerLayout.e(this.activity.drawerList);
		} else {
			this.activity.drawerLayout.f(this.activity.drawerList);
		}
	}
}
