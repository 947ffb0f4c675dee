/*
 * Shows a grid of folders for browsing storage and picking a folder. navigateTo stores the target
 * folder and restarts loader 8. Its FolderLoader reads currentFolder from the singleton instance
 * on a background thread and builds header and folder rows. onLoadFinished copies those rows into
 * the items list that the adapter and span lookup share, then refreshes the adapter. Every resume
 * goes back to the storage shortcut list by navigating to null.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalletor.feemwifi.free.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class FolderBrowserFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<List<ListItem>> {

	/**
	 * FolderLoader uses this to sort each listing: directories first, then names compared in lower
	 * case.
	 */
	static Comparator<File> fileComparator;
	/**
	 * Maps a section title to the absolute paths listed under it. FolderLoader clears it and
	 * refills it on every load.
	 */
	static HashMap<String, List<String>> pathsByTitle;
	private Activity activity;

	/**
	 * The same list object is given to the adapter and the span lookup, so it is changed in place
	 * and never replaced.
	 */
	ArrayList<ListItem> items;
	/**
	 * Null means the storage shortcut view. FolderLoader reads this field from the singleton
	 * instance, not from whichever instance set it.
	 */
	File currentFolder;

	GridSpanSizeLookup spanLookup;

	private RecyclerViewAutoFitGrid recyclerView;

	private android.support.v7.widget.RecyclerView.Adapter adapter;

	static {
		fileComparator = new FileNameComparator();
		pathsByTitle = new HashMap<String, List<String>>();
	}

	public static FolderBrowserFragment getInstance() {
		return FolderBrowserHolder.INSTANCE;
	}

	public FolderBrowserFragment() {
		items = new ArrayList<ListItem>();
		currentFolder = null;
	}

	@Override
	public void onLoadFinished(android.content.Loader<List<ListItem>> arg0, List<ListItem> arg1) {

		// Clearing and adding, instead of reassigning, keeps the adapter and span lookup pointing
		// at the current data.
		this.items.clear();
		this.items.addAll(arg1);

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(android.content.Loader<List<ListItem>> arg0) {

	}

	/**
	 * Shows the sub folders of the given folder, or the storage shortcuts when it is null.
	 */
	public void navigateTo(File newFolder) {
		currentFolder = newFolder;

		// Skipped when the fragment is detached, because getLoaderManager needs an attached
		// fragment. The folder is still stored for the next load.
		if (getActivity() != null) {
			if (isAdded()) {
				// Id 8 must match onCreateLoader and initLoader. Restarting makes a new
				// FolderLoader that reads the new currentFolder, and forceLoad starts it at once.
				getLoaderManager().restartLoader(8, null, this);
				getLoaderManager().getLoader(8).forceLoad();

			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume resets browsing to the shortcut list.
		navigateTo(null);
	}

	@Override
	public android.content.Loader<List<ListItem>> onCreateLoader(int id, Bundle arg1) {
		super.onCreate(arg1);
		switch (id) {
		case 8:
			return new FolderLoader();
		}
		// Any id other than 8 yields no loader.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_folder_browser, container,
				false);

		this.recyclerView = (RecyclerViewAutoFitGrid) view
				.findViewById(R.id.recycler_view);

		this.spanLookup = new GridSpanSizeLookup(items, recyclerView);
		android.support.v7.widget.GridLayoutManager layoutManager = (android.support.v7.widget.GridLayoutManager) recyclerView
				.getLayoutManager();
		layoutManager.setSpanSizeLookup(spanLookup);

		this.adapter = new FolderListAdapter(this, "folderbrowser", items);
		this.recyclerView.setAdapter(adapter);

		// initLoader reuses loader 8 if it already exists, and otherwise creates it through
		// onCreateLoader.
		getLoaderManager().initLoader(8, null, this);

		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		new StringBuilder().append("onViewCreated ").append(
				recyclerView.getMeasuredWidth());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

}
