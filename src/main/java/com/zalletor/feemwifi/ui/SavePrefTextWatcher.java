/*
 * After each edit, saves the text of a SettingsFragment field to AppSettings as the user alias
 * under keyUserAlias. Only afterTextChanged does any work.
 */
package com.zalletor.feemwifi.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalletor.feemwifi.messaging.AppSettings;

final class SavePrefTextWatcher implements TextWatcher {
   final SettingsFragment outer;

   SavePrefTextWatcher(SettingsFragment fragment) {
      super();
      this.outer = fragment;
   }

   @Override
   public void afterTextChanged(Editable editable) {
      // Empty text is not written, so clearing the field keeps the last saved alias. Typing "Bo"
      // writes "B" and then "Bo".
      if(editable.length() > 0) {
         String alias = editable.toString();
         AppSettings settings = AppSettings.getInstance();
         if(alias != null && alias.length() > 0) {
            // commit writes synchronously on the thread that delivered the edit.
            settings.getPreferences().edit().putString(AppSettings.keyUserAlias, alias).commit();
         }
      }

   }

   @Override
   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

   @Override
   public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
