/*
 * Send button handler that passes each click to the fragment's sendMessage, the same path the
 * keyboard send action takes.
 */
package com.zalletor.feemwifi.ui;

import android.view.View;

final class MessagesSendClickListener implements android.view.View.OnClickListener{

	final MessagesFragment owner;
	
	MessagesSendClickListener(MessagesFragment parent){
		this.owner=parent;
	}
	
	@Override
	public void onClick(View v) {
		owner.sendMessage();
		
	}
}
