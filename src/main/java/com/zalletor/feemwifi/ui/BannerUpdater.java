/*
 * Runnable that shows a randomly chosen ad in the banner views and colours them light or dark. It
 * does nothing unless the BannerAds fragment is still attached to an activity.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.free.R;

import java.util.Random;

final class BannerUpdater implements Runnable {
    final BannerAds ads;
    final boolean dark;
    BannerUpdater(BannerAds ads, boolean dark) {
        this.ads = ads;
        this.dark = dark;
    }

    public final void run() {
        if(ads.getActivity() != null && ads.isAdded() == true) {
            // displayedAds must not be empty, because Random.nextInt(0) throws. The choice is
            // stored in currentAd so that a later click opens this same ad.
            ads.currentAd = (ItemStrings)ads.displayedAds.get((new Random()).nextInt(ads.displayedAds.size()));
            ads.titleView.setText(ads.currentAd.title);
            ads.descriptionView.setText(ads.currentAd.description);
            // Any earlier listener is cleared first, so a banner that now has adView visible does
            // not keep a stale click handler.
            ads.rootView.setOnClickListener(null);
            // The banner is only clickable while adView is not visible.
            if(ads.adView.getVisibility() != View.VISIBLE) {
                ads.rootView.setOnClickListener(new BannerClickListener(this));
            }

            if(dark) {
                ads.rootView.setBackgroundColor(ads.getResources().getColor(R.color.black));
                ads.titleView.setTextColor(ads.getResources().getColor(R.color.white));
                ads.descriptionView.setTextColor(ads.getResources().getColor(R.color.white));
            } else {
                ads.rootView.setBackgroundColor(ads.getResources().getColor(R.color.white));
                ads.titleView.setTextColor(ads.getResources().getColor(R.color.black));
                ads.descriptionView.setTextColor(ads.getResources().getColor(R.color.black));
            }
        }
    }
}
