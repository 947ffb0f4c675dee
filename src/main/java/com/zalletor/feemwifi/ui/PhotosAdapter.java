/*
 * Adapter for the photos grid that keeps each photo's selection as a "selected" record in the
 * "photos" table of DataStore, keyed by absolute file path.
 */
package com.zalletor.feemwifi.ui;

import android.util.Log;

import com.zalletor.feemwifi.messaging.DataStore;

import java.util.ArrayList;

final class PhotosAdapter extends ListItemAdapter {
	final PhotosFragment fragment;

	PhotosAdapter(PhotosFragment fragment, String tag, ArrayList items) {
		super(tag, items);
		this.fragment = fragment;
	}

	@Override
	public void onItemClicked(int position, String key, GridItemHolder item) {
		super.onItemClicked(position, key, item);
		Log.e("photos", "photo selected " + key);
		String selected = DataStore.get("photos", key, "selected");
		// A missing record counts as "false", so each tap flips the flag between "true" and
		// "false".
		selected = (selected != null ? selected : "false");
		if (selected.equalsIgnoreCase("true")) {
			DataStore.putRecord("photos", key, "selected", "false", true);
		} else {
			DataStore.putRecord("photos", key, "selected", "true", true);
		}
	}

	@Override
	public void onHeaderClicked(int position, String dateString, GridItemHolder item, boolean changingState) {
		super.onHeaderClicked(position, dateString, item, changingState);
		// photosByDay maps a "yyyy-MM-dd" day to its file paths and is refilled on every load; a
		// day it lacks is logged and ignored.
		ArrayList<String> files = PhotosFragment.photosByDay.get(dateString);
		if (files == null) {
			Log.e("headerclicked", "null files for " + dateString);
			return;
		}
		// changingState true selects every photo of that day and false clears them all, whatever
		// each one held before.
		String newState = "false";
		if (changingState)
			newState = "true";
		for (String key : files) {
			DataStore.putRecord("photos", key, "selected", newState, true);
		}
	}



}
