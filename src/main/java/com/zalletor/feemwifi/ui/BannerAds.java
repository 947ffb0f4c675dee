/*
 * Shows a banner that holds a Google AdView and a custom ad area, and keeps a list of two built-in
 * ads read from string resources. onCreateView inflates the layout, caches its views, builds the
 * ad lists and starts a BannerToggler on a five-thread scheduler every 5 seconds. setAdsVisible
 * stores the visibility flag and passes the view update to the UI thread. onResume reloads the
 * AdView with a fresh listener. The repeating task is cancelled in onDestroyView and the scheduler
 * is shut down in onDestroy, so the toggler never runs against views that have been torn down.
 */
package com.zalletor.feemwifi.ui;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BannerAds extends Fragment {

	/**
	 * Every ad that can be shown, as ItemStrings entries; it is filled in onCreateView.
	 */
	List ads = null;
	/**
	 * Starts as a copy of ads made in onCreateView.
	 */
	List displayedAds = null;
	ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(5);
	/**
	 * Handle to the repeating toggler task, kept so onDestroyView can cancel it.
	 */
	ScheduledFuture toggling = null;
	AdView adView = null;
	View rootView = null;
	View customAdView = null;
	TextView titleView = null;
	TextView descriptionView = null;
	boolean adsVisible = false;
	int adIndex = 0;

	ItemStrings currentAd = null;

	// Stores the flag and applies it to the views on the UI thread.
	static void setAdsVisible(BannerAds banner, boolean visible) {
		banner.adsVisible = visible;
		// The flag is written on the calling thread, but views may only be changed on the UI
		// thread, so the change itself goes through runOnUiThread.
		banner.getActivity().runOnUiThread(new BannerUpdater(banner, visible));
	}

	public void onResume() {

		super.onResume();

		// Each resume sets a new listener and requests a new ad.
		if(adView != null) {
			adView.setAdListener(new BannerAdListener(this));
			adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.banner_ads, container, false);
		
		adView = (AdView)view.findViewById(R.id.adView);
		rootView = view;
		customAdView = view.findViewById(R.id.customad);
		titleView = (TextView)view.findViewById(R.id.banner_title);
		descriptionView = (TextView)view.findViewById(R.id.banner_description);

		ads = new ArrayList();
		displayedAds = new ArrayList();

		ItemStrings ad = new ItemStrings();
		ad.title = getResources().getString(R.string.DEFAULT_AD_TITLE_1);
		ad.description = getResources().getString(R.string.DEFAULT_AD_DESCRIPTION_1);
		ad.link = getResources().getString(R.string.DEFAULT_AD_LINK_1_ANDROID);
		ads.add(ad);

		ad = new ItemStrings();
		ad.title = getResources().getString(R.string.DEFAULT_AD_TITLE_2);
		ad.description = getResources().getString(R.string.DEFAULT_AD_DESCRIPTION_2);
		ad.link = getResources().getString(R.string.DEFAULT_AD_LINK_2);
		ads.add(ad);

		// Both lists hold the same ItemStrings objects after this copy.
		displayedAds.addAll(ads);

		BannerToggler toggler = new BannerToggler(this);
		// Starts with no delay and repeats every 5 seconds, until the view is destroyed.
		toggling = scheduler.scheduleAtFixedRate(toggler, 0, 5, TimeUnit.SECONDS);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancel(false) lets a run already in progress finish, but no later runs start.
		toggling.cancel(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After shutdown the scheduler rejects new tasks.
		scheduler.shutdown();
	}
}
