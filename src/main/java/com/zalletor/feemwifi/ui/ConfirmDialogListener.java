package com.zalletor.feemwifi.ui;

import android.content.DialogInterface;

import java.io.File;
import java.util.List;

/**
 * Positive button of the song delete confirmation; deletes each selected song's file, clears the
 * songs selection and reloads the list, so the deleted songs leave it.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
   final SongsTrashClickListener trashClickListener;

   ConfirmDialogListener(SongsTrashClickListener listener) {
      super();
      this.trashClickListener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      for(String path : (List<String>) SongsFragment.getSelectedPaths()) {
         new File(path).delete();
      }

      SongsFragment.clearSelection();
      SongsFragment fragment = this.trashClickListener.songsFragment;
      fragment.getLoaderManager().restartLoader(2, null, fragment);
      fragment.getLoaderManager().getLoader(2).forceLoad();
   }
}
