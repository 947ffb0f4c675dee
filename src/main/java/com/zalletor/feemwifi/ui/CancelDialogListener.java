/*
 * Negative button of the song delete confirmation built in SongsTrashClickListener. It does
 * nothing, so the dialog just closes and the selected songs stay selected.
 */
package com.zalletor.feemwifi.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
   final SongsTrashClickListener trashClickListener;

   CancelDialogListener(SongsTrashClickListener listener) {
      super();
      this.trashClickListener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
