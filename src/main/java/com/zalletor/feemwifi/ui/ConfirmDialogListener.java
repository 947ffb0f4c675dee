package com.zalletor.feemwifi.ui;

import android.content.DialogInterface;

/**
 * Positive button of the song delete confirmation; clicking it does nothing.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
   final TrashClickListener3 trashClickListener;

   ConfirmDialogListener(TrashClickListener3 listener) {
      super();
      this.trashClickListener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
