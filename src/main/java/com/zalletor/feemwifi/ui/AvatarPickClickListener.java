/*
 * Handles a click on the avatar preference by asking another app to pick an image. The choice
 * comes back to the fragment's onActivityResult under request code 0.
 */
package com.zalletor.feemwifi.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import com.zalletor.feemwifi.FeemApp;

final class AvatarPickClickListener implements Preference.OnPreferenceClickListener {
    final PreferencesFragment fragment;

    AvatarPickClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Log.e("settings", "avatar preference clicked");
        PreferencesFragment fragment = this.fragment;

        try {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            fragment.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            // When no installed app can handle the pick, startActivityForResult throws and the
            // user sees a toast instead.
            Toast.makeText(FeemApp.getInstance(), "No gallery found", Toast.LENGTH_LONG).show();
        }

        // Returning true marks the click as handled.
        return true;
    }
}
