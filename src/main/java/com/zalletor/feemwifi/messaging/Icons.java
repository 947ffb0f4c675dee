package com.zalletor.feemwifi.messaging;

import android.graphics.Typeface;

import com.zalletor.feemwifi.FeemApp;

public final class Icons {
    public static String iconF47B = "\uf47b";
    public static String iconF394 = "\uf394";
    public static String iconF373 = "\uf373";
    public static String iconF372 = "\uf372";
    public static String iconF2E0 = "\uf2e0";
    public static String iconF411 = "\uf411";
    public static String iconF49D = "\uf49d";
    public static String iconF220 = "\uf220";
    public static String iconF417 = "\uf417";
    public static String iconF3D4 = "\uf3d4";
    public static String iconF3D7 = "\uf3d7";
    public static String iconF41F = "\uf41f";
    public static String iconF1F1 = "\uf1f1";
    public static String iconF478 = "\uf478";
    public static String iconF4C4 = "\uf4c4";
    public static String iconF3C6 = "\uf3c6";
    public static String iconF4D7 = "\uf4d7";
    public static String iconF445 = "\uf445";
    static Typeface typeface = null;

    public Icons() {
    }

    public static Typeface getTypeface() {
        if (typeface == null) typeface = Typeface.createFromAsset(FeemApp.getInstance().getAssets(), "ionicons.ttf");
        return typeface;
    }
}
