/*
 * Adapter for the receivers grid. Clicking a contact row selects that contact and sends the
 * current selection at once. Clicking its icon toggles the contact's "selected" field in DataStore
 * between "true" and "false", and a missing field counts as "false".
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.DataStore;

import java.util.ArrayList;

final class ReceiverListAdapter extends ListItemAdapter
{
    final ReceiversFragment fragment;

    ReceiverListAdapter(ReceiversFragment receiversfragment, String s, ArrayList arraylist)
    {
        super(s, arraylist);
        fragment = receiversfragment;
    }

    @Override
    public final void onItemClicked(int i, String s, GridItemHolder griditemholder)
    {
        super.onItemClicked(i, s, griditemholder);
        FeemApp.selectContact(s);
        fragment.sendSelected();
    }

    @Override
    public final void onIconClicked(int i, String s, GridItemHolder griditemholder)
    {
        super.onIconClicked(i, s, griditemholder);
        String selected = DataStore.get("contacts", s, "selected");
        if((selected == null ? "false" : selected).equalsIgnoreCase("true"))
            DataStore.putRecord("contacts", s, "selected", "false", true);
        else
            DataStore.putRecord("contacts", s, "selected", "true", true);
    }
}
