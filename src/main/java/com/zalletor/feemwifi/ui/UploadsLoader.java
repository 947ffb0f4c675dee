package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader that builds the uploads list off the stored "uploads" table; onContentChanged() in the
 * constructor marks it to load at its first start.
 */
final class UploadsLoader extends android.content.AsyncTaskLoader {
    public final Object loadInBackground() {
        return loadUploads();
    }

    public UploadsLoader() {
        super(FeemApp.getInstance());
        onContentChanged();
    }

    /**
     * Builds one type-11 row per upload id, with title = filename, subtitle = id and data = url.
     */
    private static List loadUploads() {
        ArrayList arraylist;
        arraylist = new ArrayList();

        // make a copy to avoid synchronization problems
        List<String> uploads = new ArrayList<String>(DataStore.getIds("uploads"));
        for(String key : uploads) {
            ListItem file = new ListItem();
            file.type = 11;

            file.title = DataStore.get("uploads", key, "filename");

            long filesize = 0;
            // A missing or unparsable filesize leaves 0, so the row shows a zero byte count
            // instead of failing.
            try { filesize = Long.parseLong(DataStore.get("uploads", key, "filesize")); } catch(Exception e) {}

            String url = DataStore.get("uploads", key, "url");
            String nodeto = DataStore.get("uploads", key, "nodeto");
            nodeto = MediaUtils.getDisplayName(nodeto);
            file.details = MediaUtils.formatByteCount(filesize) + "\n" + nodeto;

            file.subtitle = key;
            file.data = url;
            arraylist.add(file);
        }

        return arraylist;
    }
}
