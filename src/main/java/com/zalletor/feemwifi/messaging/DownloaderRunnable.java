/*
 * Runs the download scheduler forever. Each loop waits up to five seconds unless signal has
 * already set ready, then clears the flag and runs one processQueue pass while holding
 * Downloader.lock.
 */
package com.zalletor.feemwifi.messaging;

import android.util.Log;

final class DownloaderRunnable implements Runnable {
    @Override
    public final void run() {
        while (true) {
            try {
                synchronized (Downloader.lock) {
                    if (!Downloader.ready) {
                        // wait releases the lock, so signal can get in. Both a notify and the
                        // timeout lead to a pass, and an interrupt is logged before the loop
                        // continues.
                        Downloader.lock.wait(5000);
                    }
                    Downloader.ready = false;
                    Downloader.processQueue();
                }
            } catch (InterruptedException e) {
                Log.e("downloader", e.getMessage());
            }
        }
    }
}
