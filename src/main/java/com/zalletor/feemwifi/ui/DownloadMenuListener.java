/*
 * Runs the chosen action from a download item's popup menu against the stored "downloads" record
 * for itemKey. Open resolves the stored filename to a file path and opens it. Delete removes the
 * record and flags a refresh. Pause and download rewrite the record's status.
 */
package com.zalletor.feemwifi.ui;

import android.widget.PopupMenu;
import android.view.MenuItem;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;

import java.io.File;

final class DownloadMenuListener implements PopupMenu.OnMenuItemClickListener {
    final String itemKey;
    final DownloadsAdapter adapter;
    DownloadMenuListener(DownloadsAdapter adapter, String itemKey) {
        this.adapter= adapter;
        this.itemKey = itemKey;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The checks are separate ifs, so at most one matches a given menu id; any other id does
        // nothing.
        if(menuItem.getItemId() == R.id.menu_open){
            String filename = DataStore.get("downloads", this.itemKey, "filename");
            // AppSettings maps the bare stored filename to its full path in the download location.
            String path = AppSettings.getInstance().getDownloadFile(filename);
            File file = new File(path);
            FeemApp.getInstance().openFile(file);
        }
        if(menuItem.getItemId() == R.id.menu_delete){
            DataStore.removeId("downloads", this.itemKey);
            DownloadsFragment.getInstance().pendingRefresh = true;
        }
        if(menuItem.getItemId() == R.id.menu_pause){
            // Pausing stores "unknown", which DownloadsAdapter later shows with the paused menu
            // and DownloadAllClickListener re-queues.
            DataStore.putRecord("downloads", this.itemKey, "status", "unknown", true);
        }
        if(menuItem.getItemId() == R.id.menu_download){
            DataStore.putRecord("downloads", this.itemKey, "status", "queued", true);
        }
        // Returns true for every item, so the click is always reported as handled.
        return true;
    }
}
