/*
 * Loads the contact rows in the background. It builds one row per id in the DataStore "contacts"
 * table: the display name is the title, the "sysinfo" field is the details, and the id is both
 * subtitle and data. ReceiversFragment shows the resulting list.
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.util.ArrayList;
import java.util.List;

final class ContactLoader extends android.content.AsyncTaskLoader
{
    @Override
    public final Object loadInBackground()
    {
        List list = new ArrayList();
        // The ids are copied into a new list first, so the loop never walks the collection that
        // getIds returned.
        for(String s : new ArrayList<String>(DataStore.getIds("contacts")))
        {
            ListItem listitem = new ListItem();
            listitem.type = 11;
            listitem.title = MediaUtils.getDisplayName(s);
            listitem.details = DataStore.get("contacts", s, "sysinfo");
            listitem.subtitle = s;
            listitem.data = s;
            list.add(listitem);
        }
        return list;
    }

    public ContactLoader()
    {
        super(FeemApp.getInstance());
        onContentChanged();
    }
}
