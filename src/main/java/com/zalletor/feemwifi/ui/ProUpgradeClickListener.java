/*
 * Opens the app's store listing through FeemApp.openUrl when the "feempro" preference, wired in
 * PreferencesFragment.onResume, is clicked.
 */
package com.zalletor.feemwifi.ui;

import android.preference.Preference;

import com.zalletor.feemwifi.FeemApp;

final class ProUpgradeClickListener implements Preference.OnPreferenceClickListener {
    final PreferencesFragment fragment;

    ProUpgradeClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FeemApp.getInstance().openUrl("market://details?id=com.zalletor.feemwifi");
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
