/*
 * Download list adapter that, on a row click, opens a popup menu anchored to the row's icon. The
 * menu is built from the item's stored status, and DownloadMenuListener carries out the chosen
 * action for that id.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import android.view.MenuInflater;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;

import java.util.ArrayList;

final class DownloadsAdapter extends ListItemAdapter {
        final DownloadsFragment fragment;

        DownloadsAdapter(DownloadsFragment fragment, String category, ArrayList items) {
        super(category, items);
        this.fragment = fragment;
    }

    @Override
    public final void onItemClicked(int position, String id, GridItemHolder holder) {
        super.onItemClicked(position, id, holder);
        // Anchored to the tapped row's icon view, within the fragment's activity.
        PopupMenu popup = new PopupMenu(this.fragment.getActivity(), holder.icon);
        MenuInflater inflater= popup.getMenuInflater();
        // Status must be non-null; each value below picks one menu resource.
        String status = DataStore.get("downloads", id, "status");
        if(status.equalsIgnoreCase("downloaded")) {
            inflater.inflate(R.menu.menu_download_item_downloaded, popup.getMenu());
        }
        // Queued and downloading items share one menu.
        if(status.equalsIgnoreCase("queued") || status.equalsIgnoreCase("downloading")) {
            inflater.inflate(R.menu.menu_download_item_queued, popup.getMenu());
        }
        // "unknown" is the status written by pause, so it gets the paused menu.
        if(status.equalsIgnoreCase("unknown")) {
            inflater.inflate(R.menu.menu_download_item_paused, popup.getMenu());
        }
        // Any other status inflates no menu, so an empty popup is shown.
        popup.setOnMenuItemClickListener(new DownloadMenuListener(this, id));
        popup.show();
     }
}
