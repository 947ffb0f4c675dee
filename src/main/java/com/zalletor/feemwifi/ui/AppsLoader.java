/*
 * Builds the app grid rows off the main thread. It fetches installed user apps, sorts them by
 * label ignoring case, and maps each one to a ListItem with type 11.
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.AppInfo;
import com.zalletor.feemwifi.messaging.InstalledApps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AppsLoader extends android.content.AsyncTaskLoader {

    AppsLoader() {
        super(FeemApp.getInstance());
        // Flags the content as changed when the loader is built, so it counts as having new data
        // once it is started.
        onContentChanged();
    }

    @Override
    public final Object loadInBackground() {
        List items = new ArrayList();
        ArrayList<AppInfo> installedApps = InstalledApps.getInstalledUserApps();
        int size = installedApps.size();
        // Sorts the fetched list in place before the rows are built, so the row order follows the
        // labels.
        Collections.sort(installedApps, new AppNameComparator(this));
        for(AppInfo appObj : installedApps){
            ListItem listItem = new ListItem();
            listItem.title =  appObj.label;
            // Details span two lines, package name then version name; for example a package and
            // version "1.2" become the package name, a newline and "1.2".
            listItem.details = appObj.packageName + "\n" + appObj.versionName;
            listItem.subtitle = appObj.sourcePath;
            listItem.type = 11;
            // The app's icon object is carried as the row's data.
            listItem.data = appObj.icon;
            items.add(listItem);
        } return items;
    }
}
