/*
 * Builds one list row per stored message on a background thread. For each id in DataStore's
 * messages table, it uses the message text as details, the id as subtitle, the sender's display
 * name as title and the sender node id as data. Rows follow the order that getIds returns.
 */
package com.zalletor.feemwifi.ui;

import com.zalletor.feemwifi.FeemApp;
import com.zalletor.feemwifi.messaging.DataStore;
import com.zalletor.feemwifi.messaging.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads chat messages from DataStore
 * 
 * @see DataStore
 *
 */
final class MessageLoader
	extends android.content.AsyncTaskLoader<List<ListItem>> {

    
	public MessageLoader(){
    	super(FeemApp.getInstance());
    	// Marks the content as changed at construction, so the first start delivers a load.
    	onContentChanged();
    }
    
	@Override
	public List<ListItem> loadInBackground() {
		
		List<ListItem> loadedItems = new ArrayList<ListItem>();

		// Iterates a fresh copy of the ids, so later changes to the collection that getIds
		// returned do not affect this loop.
		ArrayList<String> ids = new ArrayList<String>(DataStore.getIds("messages"));
		for(String id : ids){
		
			ListItem temp = new ListItem();
			temp.type = 11;
	
			temp.details = DataStore.get("messages", id, "message");
			temp.subtitle = id;
			String nodeId = DataStore.get("messages", id, "nodefrom");
			temp.title = MediaUtils.getDisplayName(nodeId);
			temp.data = nodeId;
			
			loadedItems.add(temp);
		}
		
		return loadedItems;
	}
	
}
