/*
 * Reacts to banner ad events for a BannerAds owner. It swaps between the real ad view and a custom
 * fallback view, and counts failures in owner.adIndex. A successful load resets the count and
 * shows the ad; a failure shows the fallback.
 */
package com.zalletor.feemwifi.ui;

import android.util.Log;
import android.view.View;

final class BannerAdListener extends com.google.android.gms.ads.AdListener {

    final BannerAds owner;

    BannerAdListener(BannerAds owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
    }

    /**
     * adIndex goes up by one on each failure. A new request is sent only once it passes 10, and
     * then it is clamped back to 10. So failures 1 to 10 just show the fallback, failure 11
     * reloads, and every failure after that reloads again, because the count climbs to 11 and is
     * reset to 10 each time.
     */
    @Override
    public final void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        owner.adIndex += 1;
        Log.e("adRequest", "failed to receive Ad " + owner.adIndex);
        // customAdView is used whenever adView is non-null, so the two must be set together.
        if (owner.adView != null) {
            owner.adView.setVisibility(View.INVISIBLE);
            owner.customAdView.setVisibility(View.VISIBLE);
            com.google.android.gms.ads.AdRequest.Builder adRequest = new com.google.android.gms.ads.AdRequest.Builder();
            if (owner.adIndex > 10) {
                owner.adIndex = 10;
                owner.adView.loadAd(adRequest.build());
            }
        }
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
    }

    /**
     * Success resets the failure count to 0 and puts the real ad in front of the fallback.
     */
    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        if(owner.adView != null) {
            owner.adIndex = 0;
            owner.adView.setVisibility(View.VISIBLE);
            owner.customAdView.setVisibility(View.INVISIBLE);
        }
    }
}
