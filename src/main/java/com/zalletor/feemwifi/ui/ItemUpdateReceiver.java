/*
 * Local receiver for data broadcasts that refreshes its GridItemHolder only when the broadcast's
 * "id" extra matches the holder's itemId, ignoring case.
 */
package com.zalletor.feemwifi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ItemUpdateReceiver extends BroadcastReceiver {
    final GridItemHolder holder;

    ItemUpdateReceiver(GridItemHolder holder) {
        super();
        this.holder = holder;
    }

    public final void onReceive(Context context, Intent intent) {
        String table = intent.getStringExtra("table");
        String id = intent.getStringExtra("id");
        // Every attached row receives every broadcast, and this check limits the redraw to the row
        // that shows the changed record.
        if(id.equalsIgnoreCase(holder.itemId) == true) {
            holder.updateView();
        }
    }
}
