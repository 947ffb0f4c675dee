/*
 * Refreshes the downloads page on the UI thread. It updates the stats, then restarts and
 * force-loads loader 5 so the list is read again.
 */
package com.zalletor.feemwifi.ui;

final class DownloadsRefresher implements Runnable {
    final DownloadsFragment fragment;

    DownloadsRefresher(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Skips the work once the fragment has no activity or is not added, since the loader
        // manager needs an attached fragment.
        if(fragment.getActivity() != null && fragment.isAdded()) {
            fragment.updateUi();
            // restartLoader replaces loader 5 with a fresh one, and forceLoad starts its
            // background read.
            fragment.getLoaderManager().restartLoader(5, null, fragment);
            fragment.getLoaderManager().getLoader(5).forceLoad();
        }
    }
}
