/*
 * Browses the file system in a grid. navigateTo records the directory, clears the selection table
 * and restarts loader 3; onLoadFinished copies the result into files and refreshes the adapter.
 * Selection state lives in the "filebrowser" DataStore table, keyed by path, and is read by
 * getSelectedFiles and by the trash and send buttons. Deletes go through deleteRecursively and end
 * with another navigateTo on currentDir. A static list keeps up to 20 recently used names.
 */
package com.zalletor.feemwifi.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.app.Fragment;
import android.app.Activity;
import android.app.LoaderManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.Icons;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class FileBrowserFragment extends Fragment implements LoaderManager.LoaderCallbacks  {

	/**
	 * Counts the entries in recentFiles; it changes on every add and remove, and is static like
	 * the list it counts.
	 */
	static int recentCount = 0;
	final static LinkedList recentFiles = new LinkedList();
	/**
	 * The same list object is shared with the adapter and the span lookup, so it is only changed
	 * in place, never replaced.
	 */
	ArrayList files = new ArrayList();
	// directory currently listed
	File currentDir = null;
	private android.support.v7.widget.RecyclerView.Adapter adapter;
	private Activity activity;
	private RecyclerViewAutoFitGrid recyclerView;
	static Comparator fileComparator = new FileComparator();
	/**
	 * Maps a header id to the list of paths under it; FileListAdapter uses it to select or clear a
	 * whole group.
	 */
	static HashMap selectionsByDir = new HashMap();
	GridSpanSizeLookup spanLookup;

	/**
	 * Moves the name to the front, adding it if it is new, and keeps at most 20 entries. For
	 * example, a new name added to a full list of 20 raises the count to 21, and the oldest entry
	 * is then dropped to return to 20. Re-adding a name already present only moves it to the
	 * front.
	 */
	public final void addRecent(String fileName) {

		synchronized(recentFiles) {
			boolean existed = recentFiles.remove(fileName);
			recentFiles.addFirst(fileName);
			if(!existed)
				recentCount ++;

			while(recentCount > 20) {
				recentFiles.removeLast();
				recentCount --;
			}
		}
	}
	
	public static FileBrowserFragment getInstance() {
		return FileBrowserHolder.instance;
	}

	public final void navigateTo(File path) {

		currentDir = path;
		DataStore.clearTable("filebrowser");
		// A detached fragment has no usable loader manager, so then only the directory and the
		// cleared selection are recorded.
		if(this.getActivity() != null && this.isAdded()) {
			getLoaderManager().restartLoader(3, null, this);
			// forceLoad starts the load right away instead of waiting for the loader to start.
			getLoaderManager().getLoader(3).forceLoad();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

 	public final void onResume() {

		super.onResume();

		// Each resume resets currentDir to null and reloads the listing.
		navigateTo(null);
	}

	@Override
	public final android.content.Loader onCreateLoader(int id, Bundle args) {

		super.onCreate(args);

		FileBrowserLoader loader = null;
		if(id == 3)
			loader = new FileBrowserLoader();
		
		return loader;
	}
	
	@Override
	public final void onLoadFinished(android.content.Loader loader, Object data) {

		List dataList = (List)data;
		// Clearing and refilling in place keeps the adapter and span lookup, which hold this list,
		// in step.
		files.clear();
		files.addAll(dataList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public final void onLoaderReset(android.content.Loader loader) { }

	final void deleteRecursively(File file) {

		// Children are deleted first, because File.delete fails on a directory that is not empty.
		if(file.isDirectory()) {

			File[] children = file.listFiles();
			// listFiles returns null when the directory can't be read; its contents are then
			// skipped.
			if(children != null) {
				for(File item : children)
					deleteRecursively(item);
			}
		}

		// Errors are swallowed, so one failing entry doesn't stop the rest of a recursive delete.
		try {
			file.delete();
		} catch(Error e) {
		} catch(Exception e) { }
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.page_file_browser, container, false);

		recyclerView = (RecyclerViewAutoFitGrid)root.findViewById(R.id.recycler_view);
		spanLookup = new GridSpanSizeLookup(files, recyclerView);
		((GridLayoutManager)recyclerView.getLayoutManager()).setSpanSizeLookup(spanLookup);

		adapter = new FileListAdapter(this, "filebrowser", files);
		recyclerView.setAdapter(adapter);

		TextView btnTrash = (TextView)root.findViewById(R.id.btnTrash);
		btnTrash.setTypeface(Icons.getTypeface());
		btnTrash.setText(Icons.trash);
		btnTrash.setOnClickListener(new FileBrowserTrashClickListener(this));

		TextView btnSend = (TextView)root.findViewById(R.id.btnSend);
		btnSend.setTypeface(Icons.getTypeface());
		btnSend.setText(Icons.send);
		btnSend.setOnClickListener(new FileBrowserSendClickListener(this));

		// Loader id 3 is the id used by navigateTo and onCreateLoader.
		getLoaderManager().initLoader(3, null, this);
		return root;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		new StringBuilder("onViewCreated ").append(recyclerView.getMeasuredWidth());
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns the paths whose "selected" value is "true", ignoring case.
	 */
	public static List getSelectedFiles() {
		List<String> files = DataStore.getIds("filebrowser");
		List<String> selected = new ArrayList<String>();
		for(String file : files) {
			String value = DataStore.get("filebrowser", file, "selected");
			if (value.equalsIgnoreCase("true")) {
				selected.add(file);
			}
		}

		return selected;
	}

	public static void clearSelection() {
		DataStore.clearTable("filebrowser");
	}
}
