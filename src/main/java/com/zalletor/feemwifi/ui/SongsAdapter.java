/*
 * Song-list adapter that records selection in DataStore's "songs" table, keyed by file path, with
 * a "selected" field of "true" or "false". A tap on a song's row or icon flips that field. A tap
 * on a group header sets the field for every path that SongsFragment filed under that header.
 */
package com.zalletor.feemwifi.ui;

import android.util.Log;

import com.zalletor.feemwifi.messaging.DataStore;

import java.util.ArrayList;

final class SongsAdapter extends ListItemAdapter {
   final SongsFragment songsFragment;

   SongsAdapter(SongsFragment fragment, String tag, ArrayList items) {
      super(tag, items);
       this.songsFragment = fragment;
   }

   /**
    * A missing field counts as "false", and the test ignores case. So "TRUE" flips to "false", and
    * null flips to "true".
    */
   private static void toggleSelected(String path) {
      Log.e("songs", path);
      String selected = DataStore.get("songs", path, "selected");
      if(selected == null) {
         selected = "false";
      }

      if(selected.equalsIgnoreCase("true")) {
         DataStore.putRecord("songs", path, "selected", "false", true);
      } else {
         DataStore.putRecord("songs", path, "selected", "true", true);
      }
   }

    @Override
    public final void onHeaderClicked(int position, String key, GridItemHolder holder, boolean selected) {
      super.onHeaderClicked(position, key, holder, selected);
      // pathsByArtist is rebuilt by SongsFragment.onLoadFinished, so a header key finds its paths
      // only after the list has loaded.
      ArrayList paths = (ArrayList)SongsFragment.pathsByArtist.get(key);
      if(paths == null) {
         Log.e("headerclicked", "null files for " + key);
      } else {
         String value = "false";
         if(selected) {
            value = "true";
         }

         // Every song under the header takes the header's new state, rather than each song being
         // flipped on its own.
         for (String path : (ArrayList<String>) paths) {

            DataStore.putRecord("songs", path, "selected", value, true);
         }
      }
   }

    @Override
    public final void onIconClicked(int position, String key, GridItemHolder holder) {
      super.onIconClicked(position, key, holder);
      toggleSelected(key);
   }

    @Override
    public final void onItemClicked(int position, String key, GridItemHolder holder) {
      super.onItemClicked(position, key, holder);
      toggleSelected(key);
   }
}
