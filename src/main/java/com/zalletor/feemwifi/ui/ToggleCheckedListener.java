/*
 * Stores a checkbox's state in AppSettings as the auto-accept-downloads flag. Checking turns the
 * flag on and unchecking turns it off.
 */
package com.zalletor.feemwifi.ui;

import android.widget.CompoundButton;

import com.zalletor.feemwifi.messaging.AppSettings;

final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final SettingsFragment outer;

   ToggleCheckedListener(SettingsFragment fragment) {
      super();
      this.outer = fragment;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // The setting follows every change of the check state, with no other condition.
      if(isChecked) {
         SettingsFragment.class.getSimpleName();
         AppSettings.getInstance().setAutoAcceptDownloads(true);
      } else {
         SettingsFragment.class.getSimpleName();
         AppSettings.getInstance().setAutoAcceptDownloads(false);
      }

   }
}
