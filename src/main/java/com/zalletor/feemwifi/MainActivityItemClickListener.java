/*
 * Item click handler for the navigation drawer list. It closes the drawer first, then looks up the
 * clicked entry's string in the drawer adapter by position and passes it to selectItem.
 */
package com.zalletor.feemwifi;

import android.view.View;
import android.widget.AdapterView;

final class MainActivityItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	MainActivityItemClickListener(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		this.activity.drawerLayout.closeDrawer(this.activity.drawerList);
		String item = (String) this.activity.drawerAdapter.getItem(position);
		this.activity.selectItem(item);
	}
}
