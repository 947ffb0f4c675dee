package com.zalletor.feemwifi.messaging;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Turns the personal Wi-Fi access point on or off off the UI thread; the status line follows the
 * state the platform then reports.
 */
final class HotspotTask extends AsyncTask<Void, Void, Integer> {

    final HotspotActivity hotspot;
    final boolean enable;
    final Context context;

    HotspotTask(HotspotActivity hotspot, boolean enable, Context context) {
        this.hotspot = hotspot;
        this.enable = enable;
        this.context = context;
    }

    /**
     * Runs off the UI thread; the result of setApEnabled is handed back as it is.
     */
    @Override
    protected final Integer doInBackground(Void... params) {
        return hotspot.setApEnabled(enable);
    }
}
