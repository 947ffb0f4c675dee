/*
 * Builds the folder browser's rows in the background from the folder stored on the singleton
 * FolderBrowserFragment. With no folder, it lists a shortcuts title followed by the root
 * directory, each storage volume and the app's external files directories, each with its free and
 * total space. With a folder, it lists a folders title, a parent row when one exists, and the
 * readable sub folders sorted directories-first by name. Both branches record the listed paths
 * under their title in the fragment's shared pathsByTitle map.
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.free.R;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import device.storage.volumes.StorageManager;
import device.storage.volumes.StorageVolume;

final class FolderLoader extends android.content.AsyncTaskLoader<List<ListItem>> {

	
	public FolderLoader(){
		super(FeemApp.getInstance());
		// Marks the content as changed at construction, so the loader treats its data as stale
		// when it first starts.
		onContentChanged();
	}

	@Override
	public List<ListItem> loadInBackground() {

		List<ListItem> results = null;
		// Reads the singleton's field, so navigateTo must be called on that same instance for a
		// change to be seen here.
		File currentFolder = FolderBrowserFragment.getInstance().currentFolder;
		ArrayList<ListItem> myItems = new ArrayList<ListItem>();

		// Cleared first. Each branch puts one title entry back, except when the folder cannot be
		// listed.
		FolderBrowserFragment.pathsByTitle.clear();

		if (currentFolder == null) {
			ListItem item;
			List<String> paths = new ArrayList<String>();
			
			LinkedList<File> folderLocations = new LinkedList<File>();
			String title = FeemApp.getInstance().getString(R.string.SHORTCUTS);

			item = new ListItem();
			// Type 10 is used for the title row and type 11 for each path row below it, in both
			// branches.
			item.type = 10;
			item.id = title;
			item.subtitle = title;
			myItems.add(item);

			// Add root
			StorageManager.getInstance();
			StorageVolume[] volumes = StorageManager.getVolumes();
			
			// The file system root always comes first, ahead of volumes and app directories.
			folderLocations.add(new File("/"));
			// When getVolumes returns null, only the root and the app directories are listed.
			if (volumes != null)
				for (StorageVolume vol : volumes) {
					folderLocations.add(vol.getDirectory());
				}

			// getExternalFilesDirs can contain null entries for storage that is not mounted, and
			// the null check below skips them.
			folderLocations.addAll(Arrays.asList(android.support.v4.content.ContextCompat.getExternalFilesDirs(
					FeemApp.getInstance(), null)));
			for (File entry : folderLocations) {
				if (entry != null) {
					String root = entry.getAbsolutePath();
					item = new ListItem();
					item.type = 11;
					item.title = entry.getAbsolutePath();
					item.details = "Free: "
							+ MediaUtils.formatByteCount(MediaUtils
									.getAvailableStorage(root))
							+ "\nTotal:"
							+ MediaUtils.formatByteCount(MediaUtils
									.getTotalStorage(root));
					// For unwritable locations, the total-space line is replaced by the word
					// unwritable, and free space is computed again for that text.
					if (!entry.canWrite()) {
						item.details = "Free: "
								+ MediaUtils.formatByteCount(MediaUtils
										.getAvailableStorage(root)) + "\n"+"unwritable";
					}
					item.subtitle = entry.getAbsolutePath();
					item.data = entry.getAbsolutePath();

					// Paths are collected in the same order as their rows.
					paths.add(item.subtitle);
					myItems.add(item);
				}
			}

			FolderBrowserFragment.pathsByTitle.put(title, paths);

			results = myItems;

		} else {

			File[] fileArray = currentFolder
					.listFiles(new DirectoryFilter(this));
			// listFiles returns null when the folder cannot be listed. The browser is then sent
			// back to the shortcut list, and this load returns null.
			if (fileArray == null) {
				FolderBrowserFragment.getInstance().navigateTo(null);
				return results;
			}
			Arrays.sort(fileArray, FolderBrowserFragment.fileComparator);

			System.currentTimeMillis();
			List<File> roots = new ArrayList<File>();
			new HashMap<File, String>();

			// Keep only the readable directories.

			for (File curFile : fileArray) {

				// The filter already keeps only directories. The canRead check also drops folders
				// that cannot be read.
				if (curFile.canRead() && (curFile.isDirectory()))
					roots.add(curFile);
			}

			ListItem item;
			ArrayList<String> paths;
			paths = new ArrayList<String>();
			String title;
			
			// Folders
			item = new ListItem();
			title = FeemApp.getInstance().getString(R.string.FOLDERS);
			item.type = 10;
			item.subtitle = title;
			item.id = FeemApp.getInstance().getString(R.string.FOLDERS);

			myItems.add(item);
			// At the file system root, getParentFile returns null, so no parent row is added
			// there.
			if(currentFolder != null && !currentFolder.getName().equalsIgnoreCase("/")){
				
				File parent = currentFolder.getParentFile();
				if(parent != null){
					item = new ListItem();
					item.type = 11;
					// The parent row shows .. as its title but carries the real parent path as
					// subtitle and data.
					item.title = "..";
					item.subtitle = parent.getAbsolutePath();
					item.data = parent.getAbsolutePath();
					item.details = "parent";
					myItems.add(item);
				}
			}
			
			for (File root : roots) {

				item = new ListItem();
				item.type = 11;
				item.title = root.getName();
				item.subtitle = root.getAbsolutePath();
				item.data = root.getAbsolutePath();
			
				item.details = FeemApp.getInstance().getString(R.string.FOLDER);

				myItems.add(item);

				paths.add(item.subtitle);

			}
			
			FolderBrowserFragment.pathsByTitle.put(title, paths);

			results = myItems;

		}

		return results;
	}


}
