/*
 * Click handler for the banner: opens the link of whichever ad the given BannerUpdater has made
 * current at the moment of the click.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

final class BannerClickListener implements android.view.View.OnClickListener {
    final BannerUpdater updater;

    BannerClickListener(BannerUpdater updater) {
        this.updater = updater;
    }
    public final void onClick(View view) {
        FeemApp.getInstance().openUrl(updater.ads.currentAd.link);
    }
}
