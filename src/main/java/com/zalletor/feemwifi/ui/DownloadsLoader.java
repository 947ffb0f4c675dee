/*
 * Loads the downloads table in the background and turns each row into a ListItem with type 11.
 * Each item's title is the file name, its subtitle the row id, and its data the full path of the
 * file in the download folder. Its details hold the formatted size and the sender's display name
 * on two lines.
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.AppSettings;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.util.ArrayList;
import java.util.List;

final class DownloadsLoader extends android.content.AsyncTaskLoader {

	@Override
	public final Object loadInBackground() {
		return loadDownloads();
	}
	
	public DownloadsLoader() {
		super(FeemApp.getInstance());
		// The loader has not started yet, so this only records a pending content change.
		this.onContentChanged();
	}
	
	private static List loadDownloads() {

		List items = new ArrayList();
		// The loop runs over its own copy of the id list.
		List<String> ids = new ArrayList<String>(DataStore.getIds("downloads"));
		for(String id : ids) {

			ListItem item = new ListItem();
			item.type = 11;
			item.title = DataStore.get("downloads", id, "filename");
			long fileSize = 0;
			try {
				// A missing or non-numeric size leaves fileSize at 0.
				fileSize = Long.parseLong(DataStore.get("downloads", id, "filesize"));
			} catch(Exception e) { }

			String fullPath = AppSettings.getInstance().getDownloadFile(item.title);
			String fromNode = DataStore.get("downloads", id, "nodefrom");
			String nodeName = MediaUtils.getDisplayName(fromNode);
			item.details = MediaUtils.formatByteCount(fileSize) + "\n" + nodeName;
			item.subtitle = id;
			item.data = fullPath;
			items.add(item);
		}

		return items;
	}
}
