/*
 * Click handler for a section header's check icon. It reads the icon's current glyph to decide the
 * new state, tells the adapter the section title and that state, and records it in item.selected.
 * In FileBrowserLoader those titles match the keys of selectionsByDir.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.messaging.Icons;

final class SelectToggleListener
    implements android.view.View.OnClickListener
{
    final ListItemAdapter adapter;
    final GridItemHolder holder;
    final int position;
    final ListItem item;

    SelectToggleListener(ListItemAdapter listitemadapter, GridItemHolder griditemholder, int i, ListItem listitem)
    {
        adapter = listitemadapter;
        holder = griditemholder;
        position = i;
        item = listitem;
    }

    @Override
    public final void onClick(View view)
    {
        // The glyph shown is the only state consulted, so the icon and item.selected must be kept
        // in step.
        if(holder.icon.getText().equals(Icons.checked))
        {
            holder.icon.setText(Icons.unchecked);
            adapter.onHeaderClicked(position, item.subtitle, holder, false);
            item.selected = false;
            return;
        } else
        {
            holder.icon.setText(Icons.checked);
            adapter.onHeaderClicked(position, item.subtitle, holder, true);
            item.selected = true;
            return;
        }
    }
}
