/*
 * Queues every download whose stored status is "unknown", then flags the downloads page for
 * refresh.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.messaging.DataStore;

import java.util.List;

final class DownloadAllClickListener implements View.OnClickListener {
    final DownloadsFragment fragment;

    DownloadAllClickListener(DownloadsFragment downloadsFragment) {
        this.fragment = downloadsFragment;
    }

    @Override
    public final void onClick(View view) {
        List<? extends String> downloads = DataStore.getIds("downloads");
        for(String id: downloads) {
            String status = DataStore.get("downloads", id, "status");
            // Only "unknown" records change, which is the status the pause menu writes; queued,
            // downloading and downloaded records stay as they are. Every record must have a
            // non-null status.
            if(status.equalsIgnoreCase("unknown")){
                // Written with false as the last flag, unlike the menu actions, which pass true.
                DataStore.putRecord("downloads", id, "status", "queued", false);
            }
        }
        // Only raises the flag; no reload happens here.
        DownloadsFragment.getInstance().pendingRefresh = true;
    }
}
