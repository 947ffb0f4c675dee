/*
 * Holds one installed app's display label, package name, version and APK path. The constructor
 * sets the strings to empty and versionCode to 0, while sourcePath and icon stay null until
 * filled.
 */
package com.zalletor.feemwifi.messaging;

import android.graphics.drawable.Drawable;

public final class AppInfo {
    public String label;
    public String packageName;
    public String versionName;
    int versionCode;
    public String sourcePath;
    public Drawable icon;

    public AppInfo() {
        label = "";
        packageName = "";
        versionName = "";
        versionCode = 0;
    }
}
