/*
 * Text watcher for a SettingsFragment field. Only afterTextChanged has a body, and it builds a
 * File from non-empty text; the before-change and on-change hooks are empty.
 */
package com.zalletor.feemwifi.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.File;

final class FilePathTextWatcher implements TextWatcher {
   final SettingsFragment outer;

   FilePathTextWatcher(SettingsFragment fragment) {
      super();
      this.outer = fragment;
   }

   @Override
   public void afterTextChanged(Editable editable) {
      // Empty text is skipped, so clearing the field builds no File.
      if(editable.length() > 0) {
         String path = editable.toString();
         new File(path);
      }
   }

   @Override
   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

   @Override
   public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
