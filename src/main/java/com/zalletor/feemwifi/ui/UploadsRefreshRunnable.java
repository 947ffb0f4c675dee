/*
 * Runnable posted by UploadsFragment.postRefresh. On the UI thread it updates the stats and
 * reloads the uploads list through loader 6.
 */
package com.zalletor.feemwifi.ui;

final class UploadsRefreshRunnable implements Runnable {
   final UploadsFragment fragment;

   UploadsRefreshRunnable(UploadsFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      // Skips the work if the fragment was detached between posting and running.
      if(this.fragment.getActivity() != null && this.fragment.isAdded()) {
         this.fragment.updateUi();
         this.fragment.getLoaderManager().restartLoader(6, null, this.fragment);
         // forceLoad asks the restarted loader to load its data now.
         this.fragment.getLoaderManager().getLoader(6).forceLoad();
      }

   }
}
