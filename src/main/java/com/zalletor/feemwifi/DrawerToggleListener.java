/*
 * Click handler that toggles the navigation drawer. Each click checks whether the activity's
 * drawer list is open, then opens it if closed or closes it if open.
 */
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
		if (!this.activity.drawerLayout.isDrawerOpen(this.activity.drawerList)) {
			this.activity.drawerLayout.openDrawer(this.activity.drawerList);
		} else {
			this.activity.drawerLayout.closeDrawer(this.activity.drawerList);
		}
	}
}
