/*
 * Runnable that flips the BannerAds visibility flag each time it runs.
 */
package com.zalletor.feemwifi.ui;

final class BannerToggler implements Runnable {
    final BannerAds ads;
    BannerToggler(BannerAds ads) {
        this.ads = ads;
    }
    public final void run() {
        BannerAds.setAdsVisible(ads, ads.adsVisible == false);
    }
}
