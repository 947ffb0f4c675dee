/*
 * Runnable that refreshes the uploads page. It toggles between the empty panel and the content
 * panel depending on whether the "uploads" table has any ids, and it shows the remaining time and
 * current speed held on the application object. It does nothing once the fragment is no longer
 * attached to an activity.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.util.List;

final class UploadStatsUpdater implements Runnable {
    final UploadsFragment owner;
    UploadStatsUpdater(UploadsFragment fragment) {
        owner = fragment;
    }

    public final void run() {
        if(owner.getActivity() != null && owner.isAdded() == true) {
            List<String> ids = DataStore.getIds("uploads");
            if(ids.size() == 0) {
                owner.emptyPanel.setVisibility(View.VISIBLE);
                owner.contentPanel.setVisibility(View.GONE);
            } else {
                owner.emptyPanel.setVisibility(View.GONE);
                owner.contentPanel.setVisibility(View.VISIBLE);
            }

            // Formatting of the time left is left to MediaUtils.formatDuration.
            long timeLeft = FeemApp.getInstance().uploadTimeLeft;
            owner.timeLeftLabel.setText(MediaUtils.formatDuration(timeLeft));

            // uploadSpeed times 8, then divided by 1,000,000 with integer division; e.g. 250,000
            // gives 2,000,000, shown as "2 mbps". Values under 125,000 show 0.
            long bits = FeemApp.getInstance().uploadSpeed * 8L;
            long megaBits = bits / 1000000;
            owner.speedLabel.setText(megaBits + " mbps");
        }
    }
}
