/*
 * Lists the apps a user installed. It asks the package manager for every package and keeps those
 * that have a version name and lack the system flag. Each one kept becomes an AppInfo with label,
 * package, version and public APK path. An icon that fails to load is printed and left null, so
 * callers must handle entries without an icon.
 */
package com.zalletor.feemwifi.messaging;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.zalletor.feemwifi.FeemApp;

import java.util.ArrayList;
import java.util.List;

public final class InstalledApps {

    public InstalledApps() {
    }

    public static ArrayList getInstalledUserApps() {
        ArrayList<AppInfo> res = new ArrayList();
        List<PackageInfo> packs = FeemApp.getInstance().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // Packages with no versionName are dropped along with system ones, so an app that
            // declares no version name never appears in the list.
            if ((p.versionName == null) || ((p.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0))
                continue;

            AppInfo newInfo = new AppInfo();

            newInfo.label = p.applicationInfo.loadLabel(FeemApp.getInstance().getPackageManager()).toString();
            newInfo.packageName = p.packageName;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;
            newInfo.sourcePath = p.applicationInfo.publicSourceDir;
            Drawable icon = null;
            try {
                icon = p.applicationInfo.loadIcon(FeemApp.getInstance().getPackageManager());
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            newInfo.icon = icon;
            res.add(newInfo);
        }

        return res;
    }
}
