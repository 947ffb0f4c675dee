package com.zalletor.feemwifi.ui;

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
        // Menu depends on the stored status; a status matching none of the checks shows an empty
        // popup, and a null status throws.
        android.support.v7.widget.bn popup = new android.support.v7.widget.bn(this.fragment.getActivity(), holder.icon);
        MenuInflater inflater= popup.a();
        String status = DataStore.get("downloads", id, "status");
        if(status.equalsIgnoreCase("downloaded")) {
            inflater.inflate(R.menu.menu_download_item_downloaded, popup.a);
        }
        if(status.equalsIgnoreCase("queued") || status.equalsIgnoreCase("downloading")) {
            inflater.inflate(R.menu.menu_download_item_queued, popup.a);
        }
        if(status.equalsIgnoreCase("unknown")) {
            inflater.inflate(R.menu.menu_download_item_paused, popup.a);
        }
        popup.c = new DownloadMenuListener(this, id);
        popup.b.b();
     }
}
