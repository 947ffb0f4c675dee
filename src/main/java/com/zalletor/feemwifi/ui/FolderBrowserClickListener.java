package com.zalletor.feemwifi.ui;

import android.preference.Preference;

import com.zalletor.feemwifi.MainActivity;

/**
 * Opens the folder browser screen by passing the "folderbrowser" tag to MainActivity.showPage.
 */
final class FolderBrowserClickListener implements Preference.OnPreferenceClickListener {
   final PreferencesFragment fragment;

   FolderBrowserClickListener(PreferencesFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      MainActivity.getInstance().showPage("folderbrowser");
      // Returning true marks the click as handled, so the default preference action does not run.
      return true;
   }
}
