/*
 * Background loader that turns every id in the "contacts" table of DataStore into a grid item,
 * with the MediaUtils display name as title and the stored "sysinfo" value as details, and returns
 * the list to the loader callbacks.
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
final class ContactsLoader extends android.content.AsyncTaskLoader {
    public ContactsLoader() {
        super(FeemApp.getInstance());
        // Runs before the loader is started, so it only marks the content as changed and does not
        // load yet.
        onContentChanged();
    }

    @Override
    public Object loadInBackground() {
        List<ListItem> items = new ArrayList<ListItem>();

        List<String> keys = DataStore.getIds("contacts");
        List<String> ids = new ArrayList<String>(keys);

        for (String id : ids) {
            ListItem item = new ListItem();
            item.type = 11;
            item.title = MediaUtils.getDisplayName(id);
            item.details = DataStore.get("contacts", id, "sysinfo");
            // Subtitle and data both carry the id. IconClickListener uses the subtitle as the
            // selection key.
            item.subtitle = id;
            item.data = id;
            items.add(item);
        }
        return items;
    }
}
