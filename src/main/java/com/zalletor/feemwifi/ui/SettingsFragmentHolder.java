/*
 * Holds one PreferencesFragment, built when this class is first used and shared by every caller.
 */
package com.zalletor.feemwifi.ui;

final class SettingsFragmentHolder {
    static final PreferencesFragment settingsFragment = new PreferencesFragment();
}
