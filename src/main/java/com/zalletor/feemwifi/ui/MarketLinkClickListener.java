package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.FeemApp;

/**
 * Click handler for a view that opens this app's store page through the app-wide URL opener.
 */
final class MarketLinkClickListener implements View.OnClickListener {
    final SettingsFragment outer;

    MarketLinkClickListener(SettingsFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(View view) {
        FeemApp.getInstance().openUrl("market://details?id=com.zalletor.feemwifi");
    }
}
