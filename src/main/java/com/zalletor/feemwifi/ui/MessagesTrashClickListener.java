/*
 * Trash button handler that clears DataStore's messages table, then calls refreshLabels. That call
 * updates the labels and reloads the message list from the cleared table.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

import com.zalletor.feemwifi.messaging.DataStore;

final class MessagesTrashClickListener implements android.view.View.OnClickListener{

	final MessagesFragment owner;
	
	MessagesTrashClickListener(MessagesFragment owner){
		this.owner=owner;
	}
	
	@Override
	public void onClick(View v) {
		DataStore.clearTable("messages");
		owner.refreshLabels();
	}
}
