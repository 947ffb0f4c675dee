/*
 * Orders two AppInfo objects by their label text, ignoring case, so a sorted app list reads
 * alphabetically.
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.messaging.AppInfo;

import java.util.Comparator;

final class AppNameComparator implements Comparator {
    final AppsLoader loader;
    AppNameComparator(AppsLoader appsloader) {
        this.loader = appsloader;
    }

    @Override
    public final int compare(Object o, Object o2) {
        AppInfo a1 = (AppInfo)o;
        AppInfo a2 = (AppInfo)o2;
        // Both arguments must be AppInfo with non-null labels; for example "camera" sorts before
        // "Maps" because case is ignored.
        return a1.label.compareToIgnoreCase(a2.label);
    }
}
