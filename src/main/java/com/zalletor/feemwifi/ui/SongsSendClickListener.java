/*
 * Send button of the songs page. If at least one song is selected, it tags the receivers page with
 * "songs" and opens it. Otherwise it shows a toast asking the user to select a file.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;
import android.widget.Toast;

import com.zalletor.feemwifi.MainActivity;
import com.zalletor.feemwifi.free.R;

final class SongsSendClickListener implements View.OnClickListener {
   final SongsFragment songsFragment;

   SongsSendClickListener(SongsFragment fragment) {
      super();
      this.songsFragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      if(SongsFragment.getSelectedPaths().size() == 0) {
         Toast.makeText(this.songsFragment.getActivity(), R.string.SELECT_A_FILE, Toast.LENGTH_LONG).show();
      } else {
         // The upload tag is set before the page is shown, so it is already in place when that
         // page appears.
         ReceiversFragment.getInstance().uploadTag = "songs";
         MainActivity.getInstance().showPage("filereceivers");
      }

   }
}
