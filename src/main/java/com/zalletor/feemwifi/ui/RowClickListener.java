/*
 * Forwards a tap on a list row to its ListItemAdapter as onItemClicked. It passes the position,
 * item and holder captured when the listener was built.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

final class RowClickListener implements View.OnClickListener {
    final ListItemAdapter adapter;
    final int position;
    final ListItem item;
    final GridItemHolder holder;

    RowClickListener(ListItemAdapter listItemAdapter, int position, ListItem item, GridItemHolder holder) {
        super();
        this.adapter = listItemAdapter;
        this.position = position;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The item's subtitle serves as the key. For song rows SongsFragment stores the file path
        // there, and SongsAdapter toggles that path's selection.
        this.adapter.onItemClicked(this.position, this.item.subtitle, this.holder);
    }
}
