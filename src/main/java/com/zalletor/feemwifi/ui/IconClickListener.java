/*
 * Forwards an icon tap to the adapter's onIconClicked with the captured position and holder, using
 * the item's subtitle as the key.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

final class IconClickListener implements View.OnClickListener {

	final ListItemAdapter adapter;
	final int position;
	final ListItem item;
	final GridItemHolder contact;

	IconClickListener(ListItemAdapter adapter, int position, ListItem item, GridItemHolder contact) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.contact = contact;
	}

	@Override
	public void onClick(View view) {
		adapter.onIconClicked(position, item.subtitle, contact);
	}

}
