/*
 * Video grid adapter that stores selection in the DataStore "videos" table, keyed by file path.
 * Each callback first runs the ListItemAdapter behaviour and then updates the table.
 */
package com.zalletor.feemwifi.ui;

import android.util.Log;

import com.zalletor.feemwifi.messaging.DataStore;

import java.util.ArrayList;
import java.util.Iterator;

final class VideoSectionAdapter extends ListItemAdapter {
    final VideosFragment videosFragment;
    VideoSectionAdapter(VideosFragment videosfragment,String type, ArrayList items) {
        super(type, items);
        videosFragment = videosfragment;
    }
    /**
     * The header id is the day key, for example in yyyy-MM-dd form. VideosFragment.filesByDate
     * maps that key to the day's paths, and every path gets the same selected value: "true" when
     * selectAll is set, otherwise "false".
     */
    public final void onHeaderClicked(int datetaken, String id, GridItemHolder holder, boolean selectAll) {
        super.onHeaderClicked(datetaken, id, holder, selectAll);
        String sdate = id;
        ArrayList files = (ArrayList) VideosFragment.filesByDate.get(sdate);
        // A day key missing from the map is logged, and nothing is changed.
        if(files == null) {
            Log.e("headerclicked", (new StringBuilder()).append("null files for ").append(sdate).toString());
            return;
        } else {
            Iterator iterator = files.iterator();
            String selected = "false";
            if(selectAll == true) {
                selected = "true";
            }

            while(iterator.hasNext()) {
                String filename = (String)iterator.next();
                DataStore.putRecord("videos", filename, "selected", selected, true);
            }
        }
    }

    public final void onIconClicked(int index, String filename, GridItemHolder holder) {
        super.onIconClicked(index, filename, holder);
        toggleSelected(filename);
    }

    /**
     * Flips the stored flag for one path. A missing value counts as "false", so the first toggle
     * selects the video.
     */
    private static void toggleSelected(String filename) {
        Log.e("video", (new StringBuilder()).append("video selected ").append(filename).toString());
        String selected = DataStore.get("videos", filename, "selected");
        if(selected == null) {
            selected = "false";
        }

        if(selected.equalsIgnoreCase("true")) {
            DataStore.putRecord("videos", filename, "selected", "false", true);
        } else {
            DataStore.putRecord("videos", filename, "selected", "true", true);
        }
    }

    /**
     * Clicking a tile and clicking its icon both toggle the same flag.
     */
    public final void onItemClicked(int index, String filename, GridItemHolder holder) {
        super.onItemClicked(index, filename, holder);
        toggleSelected(filename);
    }
}
