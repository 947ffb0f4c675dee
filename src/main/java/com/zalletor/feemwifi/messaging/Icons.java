/*
 * Provides the glyph strings of an icon font, plus the Typeface that draws them. The typeface is
 * created from the ionicons.ttf asset on the first getTypeface call and kept in a static field, so
 * later calls reuse it. FeemApp.getInstance() must be available by that first call. The glyph
 * constants are public and not final, so any code can reassign them.
 */
package com.zalletor.feemwifi.messaging;

import android.graphics.Typeface;

import com.zalletor.feemwifi.FeemApp;

public final class Icons {
    public static String peers = "\uf47b";
    public static String menu = "\uf394";
    public static String checked = "\uf373";
    public static String unchecked = "\uf372";
    public static String files = "\uf2e0";
    public static String settings = "\uf411";
    public static String refresh = "\uf49d";
    public static String send = "\uf220";
    public static String chat = "\uf417";
    public static String downloads = "\uf3d4";
    public static String uploads = "\uf3d7";
    public static String downloadIcon = "\uf41f";
    public static String doneIcon = "\uf1f1";
    public static String pauseAll = "\uf478";
    public static String trash = "\uf4c4";
    public static String hotspotOn = "\uf3c6";
    public static String hotspotOff = "\uf4d7";
    public static String help = "\uf445";
    static Typeface typeface = null;

    public Icons() {
    }

    public static Typeface getTypeface() {
        if (typeface == null) typeface = Typeface.createFromAsset(FeemApp.getInstance().getAssets(), "ionicons.ttf");
        return typeface;
    }
}
